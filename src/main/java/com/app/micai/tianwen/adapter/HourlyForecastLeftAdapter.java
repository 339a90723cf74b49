/*
 * Shows a fixed column of row titles, one text cell per string. Its order must match the twelve
 * values that each HourlyForecastRightAdapter column fills.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.app.micai.tianwen.databinding.ItemForecastCellBinding;

import java.util.List;

/**
 * 逐小时预报左侧固定的行标题
 */
public class HourlyForecastLeftAdapter extends BindingListAdapter<String, ItemForecastCellBinding> {

    public HourlyForecastLeftAdapter(List<String> titles) {
        data = titles;
    }

    @Override
    protected ItemForecastCellBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemForecastCellBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemForecastCellBinding b, String item) {
        b.tvCell.setText(item);
    }
}
