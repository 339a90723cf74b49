/*
 * Fills a planet card with its image, name, rise and set times, and a status line.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.app.micai.tianwen.databinding.ItemPlanetCardBinding;
import com.app.micai.tianwen.entity.StarIndexEntity.DataBean.LanetBean;

import common.app.main.core.util.ImageLoader;

/**
 * 前六颗行星的卡片（三列网格）
 */
public class HomeTabStarsAdapter extends BindingListAdapter<LanetBean, ItemPlanetCardBinding> {

    @Override
    protected ItemPlanetCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemPlanetCardBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemPlanetCardBinding b, LanetBean item) {
        ImageLoader.loadImage(b.ivPlanet, item.getImage());
        b.tvName.setText(item.getName());
        b.tvTime.setText("升 " + item.getRiseTime() + "  落 " + item.getSetTime());
        // Status and constellation share one line, joined by a middle dot between spaces.
        b.tvStatus.setText(item.getStatus() + " · " + item.getConstellation());
    }
}
