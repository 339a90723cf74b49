/*
 * Shows a stargazing dashboard for the current location: once the hosting MainActivity has a
 * location, the PlanetPresenter is asked to load data for its coordinates, and bindData then fills
 * the weather, moon, stargazing-index grid, forecast tab pager, Bortle light-pollution panel and
 * astronomical calendar. The presenter is created in initPresenter, and onLocationReady
 * dereferences it, so that setup must happen first. A loading overlay is shown in onViewCreated
 * and hidden in bindData. The binding and index adapter are rebuilt with each new view, while the
 * three forecast page fragments live across view recreation and are refilled with new data.
 */
package com.app.micai.tianwen.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.R;
import com.app.micai.tianwen.adapter.CelestialCalendarAdapter;
import com.app.micai.tianwen.adapter.StargazingIndexAdapter;
import com.app.micai.tianwen.databinding.FragmentStargazingBinding;
import com.app.micai.tianwen.entity.CustomLocationEntity;
import com.app.micai.tianwen.entity.LocationInfo;
import com.app.micai.tianwen.entity.StargazingEntity;
import com.app.micai.tianwen.ui.activity.CalendarActivity;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import support.app.common.base.presenter.PlanetPresenter;
import com.app.micai.tianwen.utils.DateUtils;
import com.app.micai.tianwen.view.PlanetView;
import common.app.main.core.util.ImageLoader;
import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

/**
 * 天文观赏
 */
public class StargazingFragment extends BaseFragment implements PlanetView {


    /**
     * Replaced in each onCreateView; onLocationReady and updateDateTexts return early while it is
     * null.
     */
    private FragmentStargazingBinding binding;

    /**
     * Created in initPresenter; onLocationReady calls it without a null check.
     */
    private PlanetPresenter presenter;

    /**
     * Reset to null with every new view, so setupStargazingIndex gives the new RecyclerView its
     * layout manager, decoration and adapter again.
     */
    private StargazingIndexAdapter indexAdapter;

    /**
     * Built on the first data delivery and kept afterwards; fragments holds them in tab order,
     * matching tabTitles index for index.
     */
    private QTZFragment qtzFragment;
    private HourlyForecastFragment hourlyFragment;
    private FifteenDayForecastFragment fifteenDayFragment;
    private Fragment[] fragments;
    /**
     * Page titles in pager order; index 0 is styled as the selected tab when the tabs are first
     * built.
     */
    private String[] tabTitles = {"晴天钟", "小时预报", "15日天气预报"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentStargazingBinding.inflate(inflater, container, false);
        // Any earlier adapter belongs to the previous view's RecyclerView, so clearing it forces a
        // fresh setup on the next bindData.
        indexAdapter = null;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the host already has a location, loading starts now; otherwise onLocationReady has to
        // be called later from outside.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if(((MainActivity)getActivity()).getLocationInfo()!=null){
                onLocationReady(((MainActivity)getActivity()).getLocationInfo());
            }
        }
        updateDateTexts();
        binding.layoutCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                startActivity(intent);
            }
        });

        binding.tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkLocation();
                }
            }
        });

        // The overlay stays until bindData runs.
        showLoading(binding.contentLayout);
    }

    @Override
    public void initPresenter() {
        presenter = new PlanetPresenter();
        presenter.attachView(this);  //这样presenter就持有view的参数，可以直接调用view的相关方法
    }

    public void onLocationReady(LocationInfo locationInfo) {
        // Only location info of type 1 starts a load; other types and a missing view are ignored.
        if (binding == null || locationInfo == null || locationInfo.getType() != 1) {
            return;
        }
        CustomLocationEntity entity = locationInfo.getLocationEntity();
        Location location = entity == null ? null : entity.getBdLocation();
        // A zero longitude or latitude counts as no fix, so the cached coordinates are used
        // instead, or 0,0 when there is no entity; for example a fix of (116.4, 0) loads with the
        // cached pair.
        if (location == null || location.getLongitude() == 0 || location.getLatitude() == 0) {
            presenter.loadStargazing(entity == null ? 0 : entity.getCacheLongitude(), entity == null ? 0 : entity.getCacheLatitude());
        } else {
            presenter.loadStargazing(location.getLongitude(), location.getLatitude());
        }
    }

    public void updateDateTexts() {
        if (binding == null) {
            return;
        }
        binding.tvDate.setText(DateUtils.getTodayDate());
        binding.tvWeek.setText(DateUtils.getWeekday());
        binding.tvLunarDate.setText(DateUtils.getLunarDate());
    }


    /**
     * Builds the custom tab view for one index, styled like the selection listener in
     * setupForecastTabs: index 0 gets white 13sp text and the others the unselected colour at
     * 11sp. getTabAt(index) must already return a tab, so this runs only after the tabs exist.
     */
    private void createTabView(String title, int index) {
        View inflate = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.layout_forecast_tab, null, false);
        TextView tvTab = (TextView) inflate.findViewById(R.id.tv_forecast_tab);
        tvTab.setTextColor(getResources().getColor(index == 0 ? R.color.white : R.color.forecast_tab_title_unselected));
        tvTab.setTextSize(index == 0 ? 13 : 11);
        tvTab.setText(title);

        binding.tabLayoutForecast.getTabAt(index).setCustomView(inflate);
    }


    /**
     * On the first call it creates the three page fragments with their data; on later calls it
     * pushes the new data into the existing ones through both their setter and refresh methods.
     * When the pager already has an adapter, it returns at that point. After the view has been
     * recreated, the pager has no adapter, so the code falls through and rebuilds the tabs,
     * adapter and listeners for the new view.
     */
    private void setupForecastTabs(StargazingEntity.DataBeanXX stargazingInfo) {
        if (qtzFragment != null) {
            qtzFragment.setQtzInfo(stargazingInfo.getQtzInfo());
            qtzFragment.refreshQtzInfo(stargazingInfo.getQtzInfo());
            hourlyFragment.setForecastData(stargazingInfo.getSeventyWeather());
            hourlyFragment.updateForecast(stargazingInfo.getSeventyWeather());
            fifteenDayFragment.setForecastList(stargazingInfo.getFifteenWeather());
            fifteenDayFragment.setForecastAndRefresh(stargazingInfo.getFifteenWeather());
            // a new view's pager still needs its tabs and adapter
            if (binding.vpForecast.getAdapter() != null) {
                return;
            }
        } else {
            qtzFragment = new QTZFragment();
            qtzFragment.setQtzInfo(stargazingInfo.getQtzInfo());
            hourlyFragment = new HourlyForecastFragment();
            hourlyFragment.setForecastData(stargazingInfo.getSeventyWeather());
            fifteenDayFragment = new FifteenDayForecastFragment();
            fifteenDayFragment.setForecastList(stargazingInfo.getFifteenWeather());

            fragments = new Fragment[]{qtzFragment, hourlyFragment, fifteenDayFragment};
        }
        for (int i = 0; i < fragments.length; i++) {
            binding.tabLayoutForecast.addTab(binding.tabLayoutForecast.newTab());
        }
        // Page count and order come from fragments and titles from tabTitles, so the two arrays
        // must stay the same length and in the same order.
        binding.vpForecast.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

        });

        // 拦截触摸，禁止左右滑动切换页面
        binding.vpForecast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        binding.tabLayoutForecast.setupWithViewPager(binding.vpForecast, false);//设置tabLayout与viewpager联动
        // Swaps each tab between the white 13sp and unselected 11sp styles; it reads
        // getCustomView, so every tab needs the view that createTabView sets.
        binding.tabLayoutForecast.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_forecast_tab);
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                tvTitle.setTextSize(13);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_forecast_tab);
                tvTitle.setTextSize(11);
                tvTitle.setTextColor(getResources().getColor(R.color.forecast_tab_title_unselected));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs after the pager is linked, so getTabAt finds a tab for each title.
        for (int i = 0; i < tabTitles.length; i++) {
            createTabView(tabTitles[i], i);
        }
    }

    /**
     * A null list leaves the calendar as it is; otherwise a new adapter and layout manager replace
     * the old ones on each call.
     */
    private void showAstroCalendar(List<StargazingEntity.DataBeanXX.AstroCalBean> calBeans) {
        if (calBeans == null)
            return;
        CelestialCalendarAdapter calendarAdapter = new CelestialCalendarAdapter();
        calendarAdapter.setData(calBeans);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.rvAstroCalendar.setLayoutManager(layoutManager);
        binding.rvAstroCalendar.setAdapter(calendarAdapter);
    }

    /**
     * Null fields are skipped; a null level or grade shows as empty text, so level "4" with grade
     * "9" shows "级别4/9", and a null level shows "级别/9".
     */
    private void bindBoTeReInfo(StargazingEntity.DataBeanXX.BoTeReInfoBean boTeReInfoBean) {
        StargazingEntity.DataBeanXX.BoTeReInfoBean.TLevelBean levelBean = boTeReInfoBean.getTLevel();
        if (levelBean != null) {
            String level = levelBean.getLevel();
            String grade = levelBean.getGrade();
            if (level == null)
                level = "";
            if (grade == null)
                grade = "";
            binding.tvBortleLevel.setText("级别" + level + "/" + grade);
            binding.tvSqm.setText(boTeReInfoBean.getTLevel().getSqm());
        }

        StargazingEntity.DataBeanXX.BoTeReInfoBean.TClassBean classBean = boTeReInfoBean.getTClass();
        if (classBean != null) {
            binding.tvGround.setText(classBean.getGround());
            binding.tvM33.setText(classBean.getM33());
            binding.tvM31.setText(classBean.getM31());
            binding.tvGalaxy.setText(classBean.getGalaxy());
            binding.tvZodiacal.setText(classBean.getZodical());
        }
    }

    /**
     * The first call after a view is created sets up a 3-column grid with 13dp right spacing per
     * item. Later calls hand the new list to the existing adapter. Because indexAdapter is cleared
     * in onCreateView, the decoration is added only once per view.
     */
    private void setupStargazingIndex(List<StargazingEntity.DataBeanXX.StargaZingBean> stargaZingBeans) {

        if (indexAdapter == null) {
            indexAdapter = new StargazingIndexAdapter(stargaZingBeans);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            binding.rvStargazingIndex.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = SizeUtils.dp2px(13);
                }
            });
            binding.rvStargazingIndex.setLayoutManager(layoutManager);
            binding.rvStargazingIndex.setAdapter(indexAdapter);
        } else {
            indexAdapter.refreshData(binding.rvStargazingIndex, stargaZingBeans);
        }
    }

    /**
     * Returns without touching the UI when the activity is gone. The loading overlay is hidden
     * before the null checks, so an empty response still removes it. The first stargazing entry
     * fills the headline condition texts, and the whole list fills the index grid.
     */
    public void bindData(StargazingEntity stargazingInfo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoading(binding.contentLayout);

        if (stargazingInfo == null)
            return;

        StargazingEntity.DataBeanXX data = stargazingInfo.getData();
        if (data == null)
            return;

        if (data.getWeather() != null) {
            binding.tvWeather.setText(data.getWeather().getText());
            binding.tvTemperature.setText(data.getWeather().getTemp() + "℃");
            binding.tvHumidity.setText(data.getWeather().getHumidity());
            binding.tvPmGrade.setText(data.getWeather().getPmGrade());
        }

        if (data.getMoon() != null) {
            ImageLoader.loadImage(binding.ivMoon, data.getMoon().getImage());
            binding.tvMoonBright.setText(data.getMoon().getBright() + "%");
            binding.tvMoonPhase.setText(data.getMoon().getMoonPhase());
        }

        List<StargazingEntity.DataBeanXX.StargaZingBean> stargaZingBeans = data.getStargaZing();
        if (stargaZingBeans != null && stargaZingBeans.size() > 0) {
            // Concatenating an empty string turns the value into a string before it is shown.
            binding.tvConditions.setText(stargaZingBeans.get(0).getConditions() + "");
            binding.tvConditionDesc.setText(stargaZingBeans.get(0).getCondes());
            setupStargazingIndex(stargaZingBeans);
        }

        // Called for every non-null data object; the sub-lists it passes on are not checked here.
        setupForecastTabs(data);

        if (data.getBoTeReInfo() != null) {
            bindBoTeReInfo(data.getBoTeReInfo());
        }
        showAstroCalendar(data.getAstroCal());
    }
}
