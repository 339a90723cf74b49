/*
 * Shows moon phases in a horizontal list, with an image and a date for each item. Every item takes
 * the width given by setItemWidth, and taps report the holder's current position.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.app.micai.tianwen.databinding.ItemMoonBinding;
import com.app.micai.tianwen.entity.StarPlanetEntity.DataBean.MoonsInfoBean;

import java.util.List;

import common.app.main.core.util.ImageLoader;

/**
 * 月相横向列表，一屏五项
 */
public class MoonAdapter extends BindingListAdapter<MoonsInfoBean, ItemMoonBinding> {

    private int itemWidth;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Swaps the list without notifying RecyclerView.
     */
    public void setMoons(List<MoonsInfoBean> moons) {
        data = moons;
    }

    /**
     * Must be set before holders are created, because the width is applied once per holder in
     * onCreateViewHolder; holders that already exist keep their old width.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder<ItemMoonBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Holder<ItemMoonBinding> holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.getLayoutParams().width = itemWidth;
        // getAdapterPosition is read at tap time, so a row still reports the right index after
        // items are prepended before it; the listener must be set before the first tap.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    protected ItemMoonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemMoonBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemMoonBinding b, MoonsInfoBean item) {
        ImageLoader.loadImage(b.ivMoon, item.getImage());
        b.tvDate.setText(item.getDate());
    }
}
