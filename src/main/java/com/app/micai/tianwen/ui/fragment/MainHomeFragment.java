/*
 * Hosts four child pages in a tabbed ViewPager and relays location, locating-state and clock
 * updates from its owner to them. The child instances are created once with this fragment and
 * handed out by index through the pager adapter, so the forwarded calls reach those same objects.
 * The relay methods only fan calls out, and which children receive each call differs per method.
 */
package com.app.micai.tianwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewbinding.ViewBinding;

import com.app.micai.tianwen.databinding.FragmentMainHomeBinding;
import com.app.micai.tianwen.entity.LocationInfo;

import com.blankj.utilcode.util.BarUtils;

/**
 * 首页页签：首页、行星、观星、深空四个子页，MainActivity 的定位和时间回调由这里转给各子页
 */
public class MainHomeFragment extends BaseFragment {
    private FragmentMainHomeBinding binding;
    private final String[] titles = new String[]{"首页", "行星", "观星", "深空"};
    private final HomeFragment homeFragment = new HomeFragment();
    private final PlanetFragment planetFragment = new PlanetFragment();
    private final StargazingFragment stargazingFragment = new StargazingFragment();
    private final ExtrasolarFragment extrasolarFragment = new ExtrasolarFragment();
    /**
     * Index i here is tab i and pairs with titles[i]; getCount uses this length, so a page added
     * here needs a title at the same index.
     */
    private final Fragment[] fragments = new Fragment[]{homeFragment, planetFragment, stargazingFragment, extrasolarFragment};

    @Override
    public ViewBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMainHomeBinding.inflate(inflater, container, false);
        return binding;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 状态栏透明，内容从状态栏下方开始
        view.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        // A limit of length minus one (3) keeps all four pages alive while off screen, so none is
        // torn down and rebuilt during swiping.
        binding.viewPager.setOffscreenPageLimit(fragments.length - 1);
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    // 子页在 onViewCreated 里会自己读取 MainActivity.getLocationInfo()，视图未创建时它们的方法直接返回
    public void setLocationInfo(LocationInfo locationInfo) {
        homeFragment.onLocationUpdated(locationInfo);
        planetFragment.updateLocationInfo(locationInfo);
        stargazingFragment.onLocationReady(locationInfo);
        extrasolarFragment.applyLocation(locationInfo);
    }

    public void showLocating() {
        planetFragment.disableMoonClicks();
        extrasolarFragment.lockFilters();
    }

    public void hideLocating() {
        planetFragment.enableMoonClicks();
        extrasolarFragment.unlockFilters();
    }

    /**
     * Only the home page is told that locating failed.
     */
    public void onLocationFailed() {
        homeFragment.onLocationFailed();
    }

    /**
     * Runs on each clock tick; the extrasolar page is not refreshed here.
     */
    public void onTimeTick() {
        homeFragment.bindDateInfo();
        planetFragment.updateDateTexts();
        stargazingFragment.updateDateTexts();
    }
}
