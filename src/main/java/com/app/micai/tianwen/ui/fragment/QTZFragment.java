/*
 * Shows a vertical list of sky-condition rows, one per QtzInfoBean, each with time, cloud
 * percentage, seeing and transparency. The adapter is a field created with the fragment, so its
 * data outlives view recreation and is reattached in createViewBinding, and callers can push data
 * before or after the view exists.
 */
package com.app.micai.tianwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.app.micai.tianwen.adapter.BindingListAdapter;
import com.app.micai.tianwen.databinding.FragmentQtzBinding;
import com.app.micai.tianwen.databinding.ItemPlanetRowBinding;
import com.app.micai.tianwen.entity.StargazingEntity.DataBeanXX.QtzInfoBean;

import java.util.List;

/**
 * 晴天钟：逐时段的云量、视宁度、透明度
 */
public class QTZFragment extends BaseFragment {

    /**
     * Reuses the planet row layout, whose four columns tvA to tvD take the four values in order.
     */
    private final BindingListAdapter<QtzInfoBean, ItemPlanetRowBinding> adapter = new BindingListAdapter<QtzInfoBean, ItemPlanetRowBinding>() {
        @Override
        protected ItemPlanetRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
            return ItemPlanetRowBinding.inflate(inflater, parent, false);
        }

        @Override
        protected void bind(ItemPlanetRowBinding b, QtzInfoBean item) {
            b.tvA.setText(item.getTime());
            // Cloud gets a percent sign appended, so 35 shows as "35%".
            b.tvB.setText(item.getCloud() + "%");
            b.tvC.setText(item.getSeeing());
            b.tvD.setText(item.getTransparency());
        }
    };

    @Override
    public ViewBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentQtzBinding binding = FragmentQtzBinding.inflate(inflater, container, false);
        binding.rvQtz.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvQtz.setAdapter(adapter);
        return binding;
    }

    /**
     * Hands the list over with no notify call here; refreshQtzInfo adds notifyDataSetChanged for
     * rows already on screen.
     */
    public void setQtzInfo(List<QtzInfoBean> qtzInfo) {
        adapter.setData(qtzInfo);
    }

    public void refreshQtzInfo(List<QtzInfoBean> qtzInfo) {
        adapter.setData(qtzInfo);
        adapter.notifyDataSetChanged();
    }
}
