/*
 * Shows one column per hourly forecast entry. Each column holds twelve text cells stacked in the
 * same order as the left-hand row titles.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.databinding.ItemForecastCellBinding;
import com.app.micai.tianwen.databinding.ItemForecastColumnBinding;
import com.app.micai.tianwen.entity.StargazingEntity.DataBeanXX.SeventyWeatherBean;

import java.util.List;

/**
 * 逐小时预报：每列一小时，12 格顺序同左侧行标题
 */
public class HourlyForecastRightAdapter extends BindingListAdapter<SeventyWeatherBean, ItemForecastColumnBinding> {

    public HourlyForecastRightAdapter(List<SeventyWeatherBean> data) {
        this.data = data;
    }

    public void setNewData(RecyclerView rv, List<SeventyWeatherBean> list) {
        replace(list);
    }

    @Override
    protected ItemForecastColumnBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        ItemForecastColumnBinding b = ItemForecastColumnBinding.inflate(inflater, parent, false);
        // Cells are attached to the column root when it is created, so bind only changes their
        // text; the count here must equal the number of values bind sets.
        for (int i = 0; i < 12; i++) {
            ItemForecastCellBinding.inflate(inflater, b.getRoot(), true);
        }
        return b;
    }

    @Override
    protected void bind(ItemForecastColumnBinding b, SeventyWeatherBean w) {
        // Values are built in the order of the left titles, with units appended as text; for
        // example, getTemp 18 gives 18℃ and getWindLevel 3 gives 3级.
        String[] values = {w.getDate(), w.getTime(), w.getTemp() + "℃", w.getWindDir(), w.getWindLevel() + "级",
                w.getWindSpeed() + "km/h", w.getHumidity() + "%", w.getPrecip() + "mm", w.getPop() + "%",
                w.getPressure() + "hPa", w.getCloud() + "%", w.getDew() + "℃"};
        // getChildAt(i) relies on the cells being the only children of the column root, in the
        // order they were inflated.
        for (int i = 0; i < values.length; i++) {
            ((TextView) b.getRoot().getChildAt(i)).setText(values[i]);
        }
    }
}
