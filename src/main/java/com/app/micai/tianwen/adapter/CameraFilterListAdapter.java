package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.UnlockManager;
import com.app.micai.tianwen.databinding.ItemCameraFilterBinding;
import com.app.micai.tianwen.listener.OnItemClickListener;

import java.util.List;

/**
 * 滤镜列表：图标和名字，第 4 个以后的滤镜未解锁时带锁
 */
public class CameraFilterListAdapter extends RecyclerView.Adapter<CameraFilterListAdapter.ViewHolder> {

    private final List<String> names;
    private int[] imageResIds;
    private OnItemClickListener onItemClickListener;

    public CameraFilterListAdapter(List<String> names) {
        this.names = names;
    }

    public void setImageResIds(int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCameraFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.tvFilterName.setText(names.get(position));
        holder.binding.ivFilter.setImageResource(imageResIds[position]);
        boolean locked = position > 4 && !UnlockManager.getInstance().isUnlocked();
        holder.binding.tvLock.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCameraFilterBinding binding;

        ViewHolder(ItemCameraFilterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
