/*
 * Shows a grid of stargazing index cells, each with a time, a conditions value turned into text,
 * and its description.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.databinding.ItemStargazingIndexBinding;
import com.app.micai.tianwen.entity.StargazingEntity.DataBeanXX.StargaZingBean;

import java.util.List;

/**
 * 观星指数网格：时段、指数、说明
 */
public class StargazingIndexAdapter extends BindingListAdapter<StargaZingBean, ItemStargazingIndexBinding> {

    public StargazingIndexAdapter(List<StargaZingBean> data) {
        this.data = data;
    }

    /**
     * Replaces the list and redraws all rows; the RecyclerView argument is not read.
     */
    public void refreshData(RecyclerView rv, List<StargaZingBean> list) {
        replace(list);
    }

    @Override
    protected ItemStargazingIndexBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemStargazingIndexBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemStargazingIndexBinding b, StargaZingBean item) {
        b.tvTime.setText(item.getTime());
        b.tvConditions.setText(String.valueOf(item.getConditions()));
        b.tvCondes.setText(item.getCondes());
    }
}
