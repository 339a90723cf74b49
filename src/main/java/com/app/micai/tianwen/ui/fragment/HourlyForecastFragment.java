/*
 * Shows an hourly forecast as a table: a fixed vertical column of twelve row titles sits beside a
 * horizontally scrolling list built from forecast beans. Data arrives through setForecastData,
 * which only stores it to be bound when the view is created, or through updateForecast, which
 * stores it and binds at once if the view exists. rightAdapter being null means the right list has
 * not been set up for the current view.
 */
package com.app.micai.tianwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.micai.tianwen.adapter.HourlyForecastLeftAdapter;
import com.app.micai.tianwen.adapter.HourlyForecastRightAdapter;
import com.app.micai.tianwen.databinding.FragmentForecastHourlyBinding;
import com.app.micai.tianwen.entity.StargazingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐小时预报 Fragment。
 */
public class HourlyForecastFragment extends BaseFragment {

    private FragmentForecastHourlyBinding binding;
    private HourlyForecastRightAdapter rightAdapter;
    /**
     * May be set before the view exists; bindRightColumn binds it once the view is there.
     */
    private List<StargazingEntity.DataBeanXX.SeventyWeatherBean> forecastData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentForecastHourlyBinding.inflate(inflater, container, false);
        // Cleared for each new view, so bindRightColumn builds a fresh adapter and layout manager
        // for the new RecyclerView.
        rightAdapter = null;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the left column, then binds any forecast stored before the view existed.
        setupViews();
    }

    @Override
    public void initPresenter() {
        // 该页面无需 Presenter
    }

    private void setupViews() {
        // 设置左侧列（固定）
        setupLeftColumn();

        // 设置右侧列（可滑动）
        bindRightColumn();
    }

    private void setupLeftColumn() {
        // 左侧固定列的各行标题
        List<String> items = new ArrayList<>();
        items.add("日期");
        items.add("时间");
        items.add("温度");
        items.add("风向");
        items.add("风力等级");
        items.add("风速");
        items.add("湿度");
        items.add("降水量");
        items.add("降水概率");
        items.add("大气压强");
        items.add("云量");
        items.add("露点温度");
        HourlyForecastLeftAdapter leftAdapter = new HourlyForecastLeftAdapter(items);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.rvLeft.setLayoutManager(linearLayoutManager);
        binding.rvLeft.setAdapter(leftAdapter);
    }


    private void bindRightColumn() {
        // Returns when there is no data yet or no view; the stored list waits for a later call.
        if (forecastData == null || binding == null) {
            return;
        }
        // The adapter and horizontal layout manager are created once for each view. Later calls
        // reuse them with the new list.
        if (rightAdapter == null) {
            // 创建右侧可滑动列
            rightAdapter = new HourlyForecastRightAdapter(forecastData);
            // 设置横向滑动布局
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            binding.rvRight.setLayoutManager(linearLayoutManager);
            binding.rvRight.setAdapter(rightAdapter);
        } else {
            // 刷新数据，复用已有Adapter
            rightAdapter.setNewData(binding.rvRight, forecastData);
        }
    }


    /**
     * 设置预报数据
     */
    public void setForecastData(List<StargazingEntity.DataBeanXX.SeventyWeatherBean> forecastData) {
        // Only stores the list without rebinding, so it takes effect when the view is created;
        // after that, use updateForecast.
        this.forecastData = forecastData;
    }

    /**
     * 更新预报数据并刷新右侧列表
     */
    public void updateForecast(List<StargazingEntity.DataBeanXX.SeventyWeatherBean> forecastData) {
        this.forecastData = forecastData;
        // Before the view exists, the list is only stored, because bindRightColumn returns early.
        bindRightColumn();
    }
}
