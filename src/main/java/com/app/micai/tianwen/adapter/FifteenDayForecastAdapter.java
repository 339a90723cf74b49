/*
 * Shows one forecast day per row: weekday, date, icon, daytime text and the temperature range.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.databinding.ItemFifteenDayBinding;
import com.app.micai.tianwen.entity.StargazingEntity.DataBeanXX.FifteenWeatherBean;

import java.util.List;

import common.app.main.core.util.ImageLoader;

/**
 * 15日天气预报的一天
 */
public class FifteenDayForecastAdapter extends BindingListAdapter<FifteenWeatherBean, ItemFifteenDayBinding> {

    public FifteenDayForecastAdapter(List<FifteenWeatherBean> data) {
        this.data = data;
    }

    /**
     * Replaces the list and redraws all rows; the RecyclerView argument is not read.
     */
    public void updateData(RecyclerView rv, List<FifteenWeatherBean> list) {
        replace(list);
    }

    @Override
    protected ItemFifteenDayBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemFifteenDayBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemFifteenDayBinding b, FifteenWeatherBean item) {
        b.tvWeek.setText(item.getWeek());
        b.tvDate.setText(item.getDate());
        ImageLoader.loadImage(b.ivIcon, item.getIcon());
        b.tvText.setText(item.getTextDay());
        // Builds the range from minimum to maximum; for example, tempMin 3 and tempMax 12 give
        // 3~12℃.
        b.tvTemp.setText(item.getTempMin() + "~" + item.getTempMax() + "℃");
    }
}
