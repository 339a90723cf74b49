package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.databinding.ItemExtrasolarBinding;
import com.app.micai.tianwen.entity.ExtrasolarEntity.DataDTO.NebulaListDTO;

import java.util.ArrayList;
import java.util.List;

import common.app.main.core.util.ImageLoader;

/**
 * 深空天体列表。
 */
public class ExtrasolarAdapter extends RecyclerView.Adapter<ExtrasolarAdapter.Holder> {
    private final List<NebulaListDTO> list = new ArrayList<>();

    public ExtrasolarAdapter(List<NebulaListDTO> list) {
        this.list.addAll(list);
    }

    public void setData(RecyclerView rv, List<NebulaListDTO> data, boolean notify) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(RecyclerView rv, List<NebulaListDTO> data) {
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemExtrasolarBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NebulaListDTO item = list.get(position);
        ItemExtrasolarBinding b = holder.binding;
        ImageLoader.loadImage(b.ivImage, item.getImage());
        b.tvName.setText(item.getName());
        b.tvCode.setText(item.getCode());
        b.tvVisible.setText(item.getVisible() == 1 ? "今晚可见" : "今晚不可见");
        b.tvMagnitude.setText("星等 " + item.getMagnitude());
        b.tvDistance.setText("距离 " + item.getDistance());
        b.tvConstellation.setText("星座 " + item.getConstellation());
        b.tvRiseSet.setText("升起 " + item.getRiseTime() + "  落下 " + item.getSetTime());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemExtrasolarBinding binding;

        Holder(ItemExtrasolarBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
