/*
 * Lists deep-sky objects. Each row shows an image, name, code and visibility tonight, followed by
 * labelled magnitude, distance, constellation, and rise and set times.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.databinding.ItemExtrasolarBinding;
import com.app.micai.tianwen.entity.ExtrasolarEntity.DataDTO.NebulaListDTO;

import java.util.List;

import common.app.main.core.util.ImageLoader;

/**
 * 深空天体列表。
 */
public class ExtrasolarAdapter extends BindingListAdapter<NebulaListDTO, ItemExtrasolarBinding> {

    public ExtrasolarAdapter(List<NebulaListDTO> list) {
        data = list;
    }

    /**
     * Replaces the whole list and redraws every row through replace; the RecyclerView and notify
     * arguments are not read.
     */
    public void setData(RecyclerView rv, List<NebulaListDTO> list, boolean notify) {
        replace(list);
    }

    /**
     * Appends through BindingListAdapter.addData, so the current list must be non-null and
     * mutable.
     */
    public void addData(RecyclerView rv, List<NebulaListDTO> list) {
        addData(list);
    }

    @Override
    protected ItemExtrasolarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemExtrasolarBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemExtrasolarBinding b, NebulaListDTO item) {
        ImageLoader.loadImage(b.ivImage, item.getImage());
        b.tvName.setText(item.getName());
        b.tvCode.setText(item.getCode());
        // Only a visible value of exactly 1 reads as visible tonight; any other number, including
        // 0, reads as not visible.
        b.tvVisible.setText(item.getVisible() == 1 ? "今晚可见" : "今晚不可见");
        b.tvMagnitude.setText("星等 " + item.getMagnitude());
        b.tvDistance.setText("距离 " + item.getDistance());
        b.tvConstellation.setText("星座 " + item.getConstellation());
        b.tvRiseSet.setText("升起 " + item.getRiseTime() + "  落下 " + item.getSetTime());
    }
}
