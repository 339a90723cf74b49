/*
 * Shows one planet per row in the shared four-column layout: name, rise time, set time and status.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.app.micai.tianwen.databinding.ItemPlanetRowBinding;
import com.app.micai.tianwen.entity.StarIndexEntity.DataBean.LanetBean;

/**
 * 第六颗以后的行星，一行一颗
 */
public class PlanetSimplifyAdapter extends BindingListAdapter<LanetBean, ItemPlanetRowBinding> {

    @Override
    protected ItemPlanetRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemPlanetRowBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemPlanetRowBinding b, LanetBean item) {
        b.tvA.setText(item.getName());
        // The 升 and 落 prefixes label rise and set; for example, a rise time of 19:40 reads 升
        // 19:40.
        b.tvB.setText("升 " + item.getRiseTime());
        b.tvC.setText("落 " + item.getSetTime());
        b.tvD.setText(item.getStatus());
    }
}
