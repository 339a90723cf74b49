/*
 * Fills the shared four-column row layout with a calendar entry's date, title and description.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.micai.tianwen.databinding.ItemPlanetRowBinding;
import com.app.micai.tianwen.entity.StargazingEntity.DataBeanXX.AstroCalBean;

/**
 * 天象日历：日期、天象、说明
 */
public class CelestialCalendarAdapter extends BindingListAdapter<AstroCalBean, ItemPlanetRowBinding> {

    @Override
    protected ItemPlanetRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        ItemPlanetRowBinding b = ItemPlanetRowBinding.inflate(inflater, parent, false);
        // The row layout has a fourth text view that this list has no value for, so it is hidden
        // once for each created view.
        b.tvD.setVisibility(View.GONE);
        return b;
    }

    @Override
    protected void bind(ItemPlanetRowBinding b, AstroCalBean item) {
        b.tvA.setText(item.getDate());
        b.tvB.setText(item.getTitle());
        b.tvC.setText(item.getDesc());
    }
}
