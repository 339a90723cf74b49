/*
 * Shows up to fifteen forecast entries in a five-column grid. The list can be stored before the
 * view exists with setForecastList and drawn by onViewCreated, or stored and drawn at once with
 * setForecastAndRefresh. updateAdapter creates the adapter, grid and spacing on its first run for
 * each view, and after that only passes new data to the existing adapter.
 */
package com.app.micai.tianwen.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.adapter.FifteenDayForecastAdapter;
import com.app.micai.tianwen.databinding.FragmentForecastFifteenDayBinding;
import com.app.micai.tianwen.entity.StargazingEntity;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

public class FifteenDayForecastFragment extends BaseFragment {

    private FragmentForecastFifteenDayBinding binding;
    private FifteenDayForecastAdapter adapter;
    private List<StargazingEntity.DataBeanXX.FifteenWeatherBean> forecastList;
    /**
     * Column count, used both by the grid and by the row calculation in the decoration.
     */
    private int spanCount = 5;

    @Override
    public void initPresenter() {

    }

    // Shows at most the first 15 days
    private void updateAdapter() {
        // With no view yet, or a null or empty list, nothing is drawn; onViewCreated draws a list
        // stored earlier.
        if (binding == null || forecastList == null || forecastList.size() <= 0) {
            return;
        }
        if (adapter == null) {
            if (forecastList.size() > 15) {
                // subList is a view of the first 15 entries; a 20-entry list shows indices 0 to
                // 14.
                adapter = new FifteenDayForecastAdapter(forecastList.subList(0, 15));
            } else {
                adapter = new FifteenDayForecastAdapter(forecastList);
            }
            final GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
            binding.recyclerView.setLayoutManager(manager);
            binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = manager.getPosition(view);
                    // Integer division gives the row index, so only rows after the first get a 23
                    // dp top gap; for example, position 7 is row 1.
                    if (position / spanCount > 0) {
                        outRect.top = SizeUtils.dp2px(23);
                    }
                }
            });
            binding.recyclerView.setAdapter(adapter);
        } else {
            if (forecastList.size() > 15) {
                adapter.updateData(binding.recyclerView, forecastList.subList(0, 15));
            } else {
                adapter.updateData(binding.recyclerView, forecastList);
            }
        }
    }

    public void setForecastList(List<StargazingEntity.DataBeanXX.FifteenWeatherBean> forecastList) {
        // Only stores the list; it is drawn later by onViewCreated, or by setForecastAndRefresh.
        this.forecastList = forecastList;
    }

    public void setForecastAndRefresh(List<StargazingEntity.DataBeanXX.FifteenWeatherBean> forecastList) {
        this.forecastList = forecastList;
        updateAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentForecastFifteenDayBinding.inflate(inflater, container, false);
        // Cleared so that the new view's recycler gets its own layout manager and decoration.
        adapter = null;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateAdapter();
    }
}
