/*
 * Fills the shared four-column row for one pass: date, start-end times, start→end directions, and
 * maximum height with magnitude.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.app.micai.tianwen.databinding.ItemPlanetRowBinding;
import com.app.micai.tianwen.entity.SpaceStationEntity.DataBean.SpaceStationBean;

/**
 * 空间站过境：日期、起止时间、方向、最高仰角与亮度
 */
public class SpaceStationAdapter extends BindingListAdapter<SpaceStationBean, ItemPlanetRowBinding> {

    @Override
    protected ItemPlanetRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemPlanetRowBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemPlanetRowBinding b, SpaceStationBean item) {
        b.tvA.setText(item.getDate());
        // Example: start 19:02 and end 19:08 give 19:02-19:08.
        b.tvB.setText(item.getStartTime() + "-" + item.getEndTime());
        b.tvC.setText(item.getStartDirection() + "→" + item.getEndDirection());
        b.tvD.setText(item.getMaxHeight() + " " + item.getMagnitude());
    }
}
