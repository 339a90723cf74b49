/*
 * Shows camera filters as a name, an icon and an optional lock mark. The names are the list data,
 * the icons come from a parallel array indexed by position, and taps are passed on with the
 * holder's current position.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.app.micai.tianwen.UnlockManager;
import com.app.micai.tianwen.databinding.ItemCameraFilterBinding;
import com.app.micai.tianwen.listener.OnItemClickListener;

import java.util.List;

/**
 * 滤镜列表：图标和名字，第 4 个以后的滤镜未解锁时带锁
 */
public class CameraFilterListAdapter extends BindingListAdapter<String, ItemCameraFilterBinding> {

    private int[] imageResIds;
    private OnItemClickListener onItemClickListener;

    public CameraFilterListAdapter(List<String> names) {
        data = names;
    }

    /**
     * Must be set before binding, with an entry for every position in the names list, since
     * onBindViewHolder reads imageResIds[position].
     */
    public void setImageResIds(int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected ItemCameraFilterBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemCameraFilterBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemCameraFilterBinding b, String name) {
        b.tvFilterName.setText(name);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ItemCameraFilterBinding> holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.binding.ivFilter.setImageResource(imageResIds[position]);
        // Example: position 5 shows the lock while isUnlocked is false; positions 0 to 4 never do.
        boolean locked = position > 4 && !UnlockManager.getInstance().isUnlocked();
        holder.binding.tvLock.setVisibility(locked ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind and reads getAdapterPosition at tap time, so it
        // reports the row's current position; onItemClickListener must be set before the first
        // tap.
        holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
    }
}
