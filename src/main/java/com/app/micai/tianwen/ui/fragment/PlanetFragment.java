/*
 * Shows the planet home screen: location, lunar and solar dates, a stargazing index grid, planet
 * lists, a horizontally snapping moon strip, space station passes and three forecast tabs. A
 * PlanetPresenter attached in initPresenter does the loading, and its results come back through
 * the public update methods, which rebuild or refresh each section. Each section's adapter and the
 * moon layout manager are tied to one view, so onCreateView clears them and later setup calls
 * attach new ones to the new lists. The moon strip shares moonsInfo and itemWidth across scroll,
 * click and paging handlers. A scroll to the forecast area waits until both a request and planet
 * data have arrived.
 */
package com.app.micai.tianwen.ui.fragment;

import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.AppApplication;
import com.app.micai.tianwen.R;
import com.app.micai.tianwen.adapter.HomeTabStarsAdapter;
import com.app.micai.tianwen.adapter.MoonAdapter;
import com.app.micai.tianwen.adapter.PlanetSimplifyAdapter;
import com.app.micai.tianwen.adapter.SpaceStationAdapter;
import com.app.micai.tianwen.adapter.StargazingIndexAdapter;
import com.app.micai.tianwen.databinding.FragmentPlanetBinding;
import com.app.micai.tianwen.entity.CustomLocationEntity;
import com.app.micai.tianwen.entity.LocationInfo;
import com.app.micai.tianwen.entity.MoonEntity;
import com.app.micai.tianwen.entity.SpaceStationEntity;
import com.app.micai.tianwen.entity.StarIndexEntity;
import com.app.micai.tianwen.entity.StarPlanetEntity;
import com.app.micai.tianwen.entity.StargazingEntity;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import app.common.core.module.presenter.PlanetPresenter;
import com.app.micai.tianwen.view.PlanetView;
import com.app.micai.tianwen.utils.DateUtils;
import app.common.core.module.util.MapUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlanetFragment extends BaseFragment implements PlanetView {

    private FragmentPlanetBinding binding;
    private PlanetPresenter presenter;
    private MoonAdapter moonAdapter;
    private HomeTabStarsAdapter homeTabStarsAdapter;
    private PlanetSimplifyAdapter planetSimplifyAdapter;
    private StargazingIndexAdapter stargazingAdapter;
    /**
     * The order hourly, QTZ, fifteen-day matches tabTitles, so page i and tab title i describe the
     * same content.
     */
    private Fragment[] fragments;
    private QTZFragment qtzFragment;
    private HourlyForecastFragment hourlyFragment;
    private FifteenDayForecastFragment fifteenDayFragment;

    /**
     * One snap helper is kept for the fragment's life; setupMoonList attaches it to whichever moon
     * list the current view has.
     */
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Replaced in onCreateView, because a LinearLayoutManager can be attached to only one
     * RecyclerView and a recreated view brings a new moon list.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    // 是否忽略点击
    private boolean ignoringClicks;
    // item的宽度
    private int itemWidth;

    private String[] tabTitles = {"小时预报", "晴天钟", "15日天气预报"};
    /**
     * A LinkedList because pages of moons are added at both ends: appendMoonData adds at the tail,
     * prependMoonData at index 0. setupMoonList hands this same list to the adapter.
     */
    private LinkedList<StarPlanetEntity.DataBean.MoonsInfoBean> moonsInfo;
    private boolean moonLoading;
    /**
     * These two flags form a handshake: pendingScrollTop is set by requestScrollToTop, and
     * dataReady is set once planet data binds. Either may arrive first, and the scroll fires when
     * the second one does.
     */
    private boolean pendingScrollTop;
    private boolean dataReady;

    // 有滚动请求且数据已加载时才滚动
    private void checkDataReadyAndScroll() {
       // binding is checked because a request can arrive while no view exists. The flag is cleared
       // before posting, so a second check during the 200 ms delay does not queue a second scroll.
       if(pendingScrollTop && binding != null && dataReady){
        pendingScrollTop = false;
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                binding.scrollView.smoothScrollTo(0, (int)binding.viewScrollTarget.getY());
            }
        }, 200);
       }
    }

    /**
     * Called from outside the fragment. If data is not bound yet, the request waits in
     * pendingScrollTop and bindPlanetData fulfils it later.
     */
    public void requestScrollToTop() {

        pendingScrollTop = true;
        checkDataReadyAndScroll();
    }

    public void bindPlanetData(StarPlanetEntity starPlanetEntity) {
        // The loading layout is hidden only after the activity check passes. It is hidden even
        // when the response has no data, so a failed load does not leave the spinner showing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        hideLoading(binding.layoutLoading);

        if (starPlanetEntity == null || starPlanetEntity.getData() == null) {
            return;
        }

        // dataReady is set before checkDataReadyAndScroll runs below, so a scroll request that
        // arrived first is carried out now.
        dataReady = true;
        // Posting defers the work until the moon list has been laid out, so getWidth() returns a
        // real width. For a 1080 px wide list, itemWidth becomes 216 and five items fill the row.
        binding.rvMoon.post(new Runnable() {
            @Override
            public void run() {
                itemWidth = binding.rvMoon.getWidth() / 5; // 一屏显示5个item
                moonsInfo = starPlanetEntity.getData().getMoonsInfo();
                setupMoonList(itemWidth);
            }
        });

        // 观星指数
        setupStargazingIndex(starPlanetEntity.getData().getStargaZing());
        // 星球列表
        setupPlanetLists(starPlanetEntity.getData().getPlanetInfo());

        checkDataReadyAndScroll();
        // forecast tab
        setupForecastTabs(starPlanetEntity.getData().getQtzInfo(),
                starPlanetEntity.getData().getSeventyWeather(), starPlanetEntity.getData().getFifteenWeather());
    }

    // 设置预报的Tab
    private void setupForecastTabs(List<StargazingEntity.DataBeanXX.QtzInfoBean> qtzInfoEntities,
                                   List<StargazingEntity.DataBeanXX.SeventyWeatherBean> sevenyWeatherBeans,
                                   List<StargazingEntity.DataBeanXX.FifteenWeatherBean> fifteenWeatherBeans) {
        // A non-null qtzFragment means all three pages were built on an earlier call. Here their
        // data is swapped, and the tabs are built again only for a new view whose pager has no
        // adapter yet, so they are not added a second time.
        if (qtzFragment != null) {
            qtzFragment.setQtzInfo(qtzInfoEntities);
            qtzFragment.refreshQtzInfo(qtzInfoEntities);
            hourlyFragment.setForecastData(sevenyWeatherBeans);
            hourlyFragment.updateForecast(sevenyWeatherBeans);
            fifteenDayFragment.setForecastList(fifteenWeatherBeans);
            fifteenDayFragment.setForecastAndRefresh(fifteenWeatherBeans);
            if (binding.vpForecast.getAdapter() != null) {
                return;
            }
        } else {
            qtzFragment = new QTZFragment();
            qtzFragment.setQtzInfo(qtzInfoEntities);
            hourlyFragment = new HourlyForecastFragment();
            hourlyFragment.setForecastData(sevenyWeatherBeans);
            fifteenDayFragment = new FifteenDayForecastFragment();
            fifteenDayFragment.setForecastList(fifteenWeatherBeans);
            fragments = new Fragment[]{hourlyFragment, qtzFragment, fifteenDayFragment};
        }
        // On the first build this adds one tab per page. It also runs again when the fragments
        // survive but the view was recreated, because the new pager has no adapter.
        for (int i = 0; i < fragments.length; i++) {
            binding.tabForecast.addTab(binding.tabForecast.newTab());
        }
        // The pager reads from the shared fragments array, so the page count is always
        // fragments.length (three) and pages keep their tab order.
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
        // 禁用ViewPager的滑动
        binding.vpForecast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the pager from swiping; pages change only when a tab
                // is selected.
                return true;
            }
        });
        // A limit of 3 with three pages keeps every forecast page alive, so their data setters
        // work on pages that are not shown.
        binding.vpForecast.setOffscreenPageLimit(3);
        // 关联TabLayout和ViewPager
        binding.tabForecast.setupWithViewPager(binding.vpForecast, false);

        // Selected tabs get white 13 dp text and unselected tabs get the muted colour at 11 dp.
        // This matches the styles createTabView gives index 0 and the other tabs.
        binding.tabForecast.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 获取该Tab的自定义视图
                View customView = tab.getCustomView();
                // getCustomView() is read without a null check, so this listener relies on the
                // custom views set in the loop below being in place before any tab changes.
                TextView tabTitle = customView.findViewById(R.id.tv_forecast_tab);
                tabTitle.setTextColor(getResources().getColor(R.color.white));
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 获取该Tab的自定义视图
                View customView = tab.getCustomView();
                TextView tabTitle = customView.findViewById(R.id.tv_forecast_tab);
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                tabTitle.setTextColor(getResources().getColor(R.color.forecast_tab_title_unselected));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 为每个TabLayout的Tab设置自定义视图
        for (int i = 0; i < tabTitles.length; i++) {
            // The custom views are set after setupWithViewPager because that call rebuilds the
            // TabLayout's tabs from the adapter. Views set earlier would be lost.
            binding.tabForecast.getTabAt(i).setCustomView(createTabView(tabTitles[i], i));
        }
    }

    /**
     * Builds one tab label. Index 0 starts in the selected style because the pager opens on page 0
     * and no selection callback fires for it.
     */
    private View createTabView(String title, int index) {
        LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
        // Inflated with a null parent, so the root's layout params from the XML are not applied;
        // TabLayout gives the view its own.
        View tabView = inflater.inflate(R.layout.layout_forecast_tab, null);
        TextView tabTitle = tabView.findViewById(R.id.tv_forecast_tab);
        if (index == 0) {
            tabTitle.setTextColor(getResources().getColor(R.color.white));
            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            tabTitle.setTextColor(getResources().getColor(R.color.forecast_tab_title_unselected));
            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        tabTitle.setText(title);
        return tabView;
    }


    // 观星指数
    private void setupStargazingIndex(List<StargazingEntity.DataBeanXX.StargaZingBean> stargaZingBeans) {
        // A null list returns before the section is made visible, so it keeps whatever visibility
        // it had.
        if (stargaZingBeans == null) {
            return;
        }
        binding.layoutStargazing.setVisibility(View.VISIBLE);
        // When the adapter already exists, only the data is swapped. The decoration and layout
        // manager are added only on the path that creates the adapter, so a new view gets them
        // once and a refresh does not stack spacing.
        if (stargazingAdapter != null) {
            stargazingAdapter.refreshData(binding.rvStargazing, stargaZingBeans);
        } else {
            stargazingAdapter = new StargazingIndexAdapter(stargaZingBeans);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            binding.rvStargazing.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each cell gets 3 dp on both sides, so neighbouring cells in the three-column
                    // grid sit 6 dp apart.
                    outRect.left = SizeUtils.dp2px(3);
                    outRect.right = SizeUtils.dp2px(3);
                }
            });
            binding.rvStargazing.setLayoutManager(gridLayoutManager);
            binding.rvStargazing.setAdapter(stargazingAdapter);
        }
    }

    // 星球列表
    private void setupPlanetLists(List<StarIndexEntity.DataBean.LanetBean> planetInfo) {
        if (planetInfo == null) {
            return;
        }
        binding.layoutPlanets.setVisibility(View.VISIBLE);
        // 前6个用网格显示，其余用简化列表显示
        List<StarIndexEntity.DataBean.LanetBean> bigPlanets;
        List<StarIndexEntity.DataBean.LanetBean> simpleplanets = null;
        // The first six planets go to the three-column grid and the rest to the simplified list.
        // With 9 planets, bigPlanets covers indexes 0 to 5 and simpleplanets covers 6 to 8. With
        // six or fewer, simpleplanets stays null and the simplified list is not touched.
        if (planetInfo.size() > 6) {
            // subList returns views backed by planetInfo, not copies, so both adapters read
            // through to the response's list.
            bigPlanets = planetInfo.subList(0, 6);
            simpleplanets = planetInfo.subList(6, planetInfo.size());
        } else {
            bigPlanets = planetInfo;
        }
        if (homeTabStarsAdapter != null) {
            homeTabStarsAdapter.setData(bigPlanets);
            homeTabStarsAdapter.notifyDataSetChanged();
        } else {
            homeTabStarsAdapter = new HomeTabStarsAdapter();
            homeTabStarsAdapter.setData(bigPlanets);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            binding.rvStars.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Cells are spaced 9 dp from the row above and 3 dp on each side, so
                    // horizontal neighbours sit 6 dp apart.
                    outRect.top = SizeUtils.dp2px(9);
                    outRect.left = SizeUtils.dp2px(3);
                    outRect.right = SizeUtils.dp2px(3);
                }
            });
            binding.rvStars.setLayoutManager(gridLayoutManager);
            binding.rvStars.setAdapter(homeTabStarsAdapter);
        }

        // 简单显示的planets
        if (simpleplanets != null) {
            if (planetSimplifyAdapter != null) {
                planetSimplifyAdapter.setData(simpleplanets);
                planetSimplifyAdapter.notifyDataSetChanged();
            } else {
                planetSimplifyAdapter = new PlanetSimplifyAdapter();
                planetSimplifyAdapter.setData(simpleplanets);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                binding.rvPlanetSimplify.setLayoutManager(linearLayoutManager);
                binding.rvPlanetSimplify.setAdapter(planetSimplifyAdapter);
            }
        }
    }

    // 设置月亮列表
    private void setupMoonList(int width) {
        // When moonsInfo is null, nothing is built and no listeners are attached; a later call
        // with data does the first-time setup.
        if (moonsInfo == null) {
            return;
        }
        // On refresh only the list is swapped. The width passed in is applied only when the
        // adapter is created, so a later width change does not reach an existing adapter.
        if (moonAdapter != null) {
            moonAdapter.setMoons(moonsInfo);
            moonAdapter.notifyDataSetChanged();
        } else {
            moonAdapter = new MoonAdapter();
            moonAdapter.setMoons(moonsInfo);
            moonAdapter.setItemWidth(width);

            // The field layoutManager is used here so that updateVisibleItems and
            // checkVisibleMoonItems query the same manager that lays out this list.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            binding.rvMoon.setLayoutManager(layoutManager);
            // 按页吸附对齐
            snapHelper.attachToRecyclerView(binding.rvMoon);

            binding.rvMoon.setAdapter(moonAdapter);

            binding.rvMoon.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The work waits until scrolling stops, after the snap helper has settled an
                    // item in the centre. Then the five visible items are rescaled and a load runs
                    // at either end if needed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        updateVisibleItems();
                        checkVisibleMoonItems();
                    }
                }
            });

            moonAdapter.setOnItemClickListener(new MoonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 点击最右侧的项后忽略点击，直到重新设置月亮数据
                    if (ignoringClicks) {
                        return;
                    }
                    int centerPosition = itemWidth / 2;
                    // Taps set the tapped view's scale by its position: 0 and 4 small, 1 and 3
                    // medium, 2 large. A tap on position 4 also blocks further taps and shows the
                    // data of item 2. Positions above 4 do nothing.
                    if (position == 0) {
                        scaleItemSmall(view, itemWidth);
                    } else if (position == 1) {
                        scaleItemMedium(view);
                    } else if (position == 2) {
                        scaleItemLarge(view);
                    } else if (position == 3) {
                        scaleItemMedium(view);
                    } else if (position == 4) {
                        ignoringClicks = true;
                        scaleItemSmall(view, 0);
                        updateMoonInfo(2); // 更新中间item的数据
                    }

                }

            });


            // 日历选择
            binding.tvMoonDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalendarDialogFragment calendarDialogFragment = new CalendarDialogFragment();
                    calendarDialogFragment.setOnDateSelectedListener(new CalendarDialogFragment.OnDateSelectedListener() {
                        @Override
                        public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                            showProgress();

                            // CalendarView months are zero-based, so month + 1 gives a calendar
                            // month; choosing March passes 3. The progress indicator is shown
                            // first and setMoonData hides it when the new moons arrive.
                            presenter.loadMoonsByDate(DateUtils.formatDate(year, month + 1, dayOfMonth));
                        }
                    });
                    calendarDialogFragment.show(getActivity().getSupportFragmentManager(), CalendarDialogFragment.class.getSimpleName());
                }
            });

            // 左右切换
            binding.ivMoonPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls exactly one item width, the width of one of the five slots, to the
                    // left.
                    binding.rvMoon.smoothScrollBy(-itemWidth, 0);
                }
            });

            binding.ivMoonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.rvMoon.smoothScrollBy(itemWidth, 0);
                }
            });
        }
    }

    /**
     * 更新可见的项目
     */
    private void updateVisibleItems() {
        // The first fully visible item is taken as the leftmost of five slots, so slot p+2 is the
        // centre. With p = 3, items 3 to 7 are scaled small, medium, large, medium, small and item
        // 5's data is shown.
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // 更新各个位置的缩放
        scaleItemSmall(layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition), itemWidth);
        scaleItemMedium(layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition + 1));
        scaleItemLarge(layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition + 2));
        scaleItemMedium(layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition + 3));
        // The left end item pivots at its right edge (itemWidth) and the right end item at its
        // left edge (0), so both shrink toward the centre item.
        scaleItemSmall(layoutManager.findViewByPosition(firstCompletelyVisibleItemPosition + 4), 0);
        // 显示中心位置的数据
        updateMoonInfo(firstCompletelyVisibleItemPosition + 2);
    }

    /**
     * 更新中心显示的数据
     */
    private void updateMoonInfo(int position) {
        // Returns when the position is past the end. With 7 moons, positions 0 to 6 are shown and
        // position 7 returns.
        if (moonAdapter.getData() == null || moonAdapter.getData().size() <= position) {
            return;
        }
        StarPlanetEntity.DataBean.MoonsInfoBean moonsInfoBean = moonAdapter.getData().get(position);
        binding.tvMoonDate.setText(moonsInfoBean.getDate());
        binding.tvMoonDesc.setText(moonsInfoBean.getDesc());
        binding.tvMoonSing.setText(moonsInfoBean.getSing());
        binding.tvMoonFall.setText(moonsInfoBean.getFall());
        binding.tvMoonHeight.setText(moonsInfoBean.getHeight());
        binding.tvMoonPosition.setText(moonsInfoBean.getPosition());
        binding.tvMoonDate.setText(DateUtils.formatTime(moonsInfoBean.getTime()));
    }

    // 检查可见项目
    private void checkVisibleMoonItems() {
        // Uses partly visible positions. A load starts once item 0 is on screen at all, or the
        // last item is; both can fire in one idle event when the data fits on screen.
        int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        // 当第一个可见的Item为第一个时，向前加载数据
        if (firstCompletelyVisibleItemPos == 0) {
            showProgress();
            // The earliest loaded moon's time is the anchor for fetching older moons;
            // prependMoonData adds the reply at the front.
            presenter.loadPreviousMoons(moonAdapter.getData().get(0).getTime());
        }

        // 当最后一个可见的Item为最后一个时，向后加载数据
        int itemCount = moonAdapter.getItemCount();
        if (lastCompletelyVisibleItemPosition == itemCount - 1) {
            showProgress();
            // When the last item is visible its position is itemCount - 1, so this reads the
            // newest loaded moon's time as the anchor for the next page.
            presenter.loadNextMoons(moonAdapter.getData().get(lastCompletelyVisibleItemPosition).getTime());
        }
    }

    // 缩到最小（两端位置）
    private void scaleItemSmall(View view, float v) {
        // The pivot x is passed in so the caller decides which edge the item shrinks toward; scale
        // 0.47 and alpha 0.2 make the end items faint.
        applyScaleTransform(view, v, 0f, 0.47f, 0.47f, 0.2f);
    }

    // 中等大小（中间两侧）
    private void scaleItemMedium(View view) {
        // itemWidth / 2 is integer division: a 215 px item pivots at 107. The pivot y of 0 keeps
        // the top edge fixed while the item shrinks.
        applyScaleTransform(view, itemWidth / 2, 0f, 0.7f, 0.7f, 0.5f);
    }

    // 原始大小（中间位置）
    private void scaleItemLarge(View view) {
        applyScaleTransform(view, itemWidth / 2, 0f, 1f, 1f, 1f);
    }

    /**
     * Pivot first, then scale and alpha, so the scale is applied around the given point; a null
     * view is ignored.
     */
    private void applyScaleTransform(View view, float x, float y, float sx, float sy, float alpha) {
        if (view == null) {
            return;
        }
        view.setPivotX(x);
        view.setPivotY(y);
        view.setScaleX(sx);
        view.setScaleY(sy);
        view.setAlpha(alpha);
    }

    public void updateSpaceStations(SpaceStationEntity spaceStationEntity) {
        // Returns when the activity is gone or the response has no data, leaving both station
        // lists as they were.
        if (getActivity() == null || getActivity().isFinishing() || spaceStationEntity == null || spaceStationEntity.getData() == null) {
            return;
        }

        SpaceStationEntity.DataBean dataBean = spaceStationEntity.getData();

        // 天宫空间站
        setupSpaceStations(binding.rvTiangong, dataBean.getTiangongSeeStation());
        // 国际空间站
        setupSpaceStations(binding.rvIss, dataBean.getIssSeeStation());
    }

    /**
     * Builds a new adapter and layout manager on every call, so each update replaces the list's
     * contents. An empty or null list returns and leaves the previous rows in place.
     */
    private void setupSpaceStations(RecyclerView rvStation, List<SpaceStationEntity.DataBean.SpaceStationBean> spaceStationBeans) {
        if (spaceStationBeans == null || spaceStationBeans.size() == 0) {
            return;
        }
        SpaceStationAdapter spaceStationAdapter = new SpaceStationAdapter();
        spaceStationAdapter.setData(spaceStationBeans);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvStation.setLayoutManager(linearLayoutManager);
        rvStation.setAdapter(spaceStationAdapter);
    }

    public void updateDateTexts() {
        // Guarded because it is public and may be called when no view exists.
        if (binding == null) {
            return;
        }
        binding.tvLunarDate.setText(DateUtils.getLunarDate());

        binding.tvSolarDate.setText(DateUtils.getSolarDate());

        binding.tvZodiacYear.setText(DateUtils.getZodiacYear());
    }

    public void setMoonData(MoonEntity moonEntity) {
        if (getActivity() == null || getActivity().isFinishing() || moonEntity.getData() == null) {
            return;
        }
        hideProgress();
        // Reads the width directly rather than posting, so it relies on the moon list already
        // being laid out when a date-based reload arrives.
        itemWidth = binding.rvMoon.getWidth() / 5; // 一屏显示5个item
        moonsInfo = moonEntity.getData().getMoonsInfo();
        // A full reload clears the click block that a tap on the fifth moon set.
        ignoringClicks = false;
        setupMoonList(itemWidth);
    }

    public void appendMoonData(MoonEntity moonEntity) {
        if (getActivity() == null || getActivity().isFinishing() || moonEntity.getData() == null || moonEntity.getData().getMoonsInfo() == null) {
            return;
        }
        hideProgress();
        // New moons go on the end of the shared list. The insert start is getItemCount() minus the
        // new count: with 10 moons and 5 new, a count of 15 gives start 10 and count 5, provided
        // the adapter counts the list it was given.
        moonsInfo.addAll(moonEntity.getData().getMoonsInfo());
        moonAdapter.setMoons(moonsInfo);
        moonAdapter.notifyItemRangeInserted(moonAdapter.getItemCount() - moonEntity.getData().getMoonsInfo().size(), moonEntity.getData().getMoonsInfo().size());
    }

    public void prependMoonData(MoonEntity moonEntity) {
        if (getActivity() == null || getActivity().isFinishing() || moonEntity.getData() == null || moonEntity.getData().getMoonsInfo() == null) {
            return;
        }
        hideProgress();
        // Older moons go in at index 0, so the insert range starts at 0; existing items move up by
        // the number of new moons.
        moonsInfo.addAll(0, moonEntity.getData().getMoonsInfo());
        moonAdapter.setMoons(moonsInfo);

        moonAdapter.notifyItemRangeInserted(0, moonEntity.getData().getMoonsInfo().size());
    }


    @Override
    public void initPresenter() {
        // The presenter gets this fragment as its PlanetView, and its load results come back
        // through that interface.
        presenter = new PlanetPresenter();
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new binding means new RecyclerViews, so every adapter is cleared and the setup methods
        // rebuild and reattach them. The moon layout manager is replaced because the old one stays
        // attached to the old list.
        binding = FragmentPlanetBinding.inflate(inflater, container, false);
        moonAdapter = null;
        homeTabStarsAdapter = null;
        planetSimplifyAdapter = null;
        stargazingAdapter = null;
        layoutManager = new LinearLayoutManager(getContext());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If MainActivity already has a location, it is applied at once; otherwise
        // updateLocationInfo is expected to be called later.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).getLocationInfo() != null) {
                updateLocationInfo(((MainActivity) getActivity()).getLocationInfo());
            }
        }

        // The loading layout stays up until a planet response is bound or enableMoonClicks hides
        // it.
        showLoading(binding.layoutLoading);
        binding.layoutLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the location row asks MainActivity to check location again, which covers
                // both the permission and retry prompts set in updateLocationInfo.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkLocation();
                }
            }
        });

        updateDateTexts();

    }


    public void updateLocationInfo(LocationInfo locationInfo) {
        if (getActivity() == null || getActivity().isFinishing() || binding == null || locationInfo == null) {
            return;
        }
        // Only type 1 is handled; any other type leaves the location texts and map as they were
        // and starts no query.
        if (locationInfo.getType() == 1) {

            // 定位错误或者未获取定位
            CustomLocationEntity locationEntity = locationInfo.getLocationEntity();
            final Location bdLocation = locationEntity == null ? null : locationEntity.getBdLocation();
            // A longitude or latitude of exactly 0 counts as no fix, so a point on the equator or
            // the prime meridian is treated as missing.
            if (locationEntity == null || bdLocation == null || bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == 0) {
                if (!PermissionUtils.isGranted("android.permission.ACCESS_COARSE_LOCATION")) {
                    binding.tvLocality.setText("定位未授权");
                    binding.tvAddress.setText("点击授权");
                } else {
                    binding.tvLocality.setText("未获取位置");
                    binding.tvAddress.setText("点击重新定位");
                }
                // The map marker is placed at 0, 0 while the weather query uses the cached
                // coordinates. With no location entity at all, both are 0.
                MapUtils.showLocation(binding.mapView, binding.mapMarker, 0d, 0d);

                // 使用缓存的经纬度
                double queryLongitude = locationEntity == null ? 0d : locationEntity.getCacheLongitude();
                double queryLatitude = locationEntity == null ? 0d : locationEntity.getCacheLatitude();
                queryWeather(queryLongitude, queryLatitude);
            } else {
                queryWeather(bdLocation.getLongitude(), bdLocation.getLatitude());

                // 标记位置
                MapUtils.showLocation(binding.mapView, binding.mapMarker, bdLocation.getLongitude(), bdLocation.getLatitude());

                // 地址信息
                String locality = "";
                String addressLine = "";
                // getFromLocation is a synchronous lookup. Any exception is caught, leaving
                // locality and addressLine as empty strings; if the first address has no locality,
                // null is shown as blank text.
                Geocoder geocoder = new Geocoder(AppApplication.getInstance(), Locale.getDefault());
                try {
                    List<Address> addresses = geocoder.getFromLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), 1);
                    if (CollectionUtils.isNotEmpty(addresses)) {
                        Address address = addresses.get(0); // 获取第一个地址
                        if (address != null) {
                            locality = address.getLocality();
                            addressLine = address.getAddressLine(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                binding.tvLocality.setText(locality);
                binding.tvAddress.setText(addressLine);
            }
        }

    }

    // 延迟按经纬度请求数据
    private void queryWeather(final double longitude, final double latitude) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The loading layout shows during the 2000 ms wait and the request that follows.
        showLoading(binding.layoutLoading);
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may finish during the 2000 ms delay.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Planet data and space stations are requested with the same coordinates, and
                // their results come back separately.
                presenter.loadPlanetData(longitude, latitude);
                presenter.loadSpaceStations(longitude, latitude);
            }
        }, 2000);
    }


    public void scrollToTop() {
        if (binding == null) {
            return;
        }
        // Scrolls at once to viewTop, without the wait for data that requestScrollToTop uses.
        binding.scrollView.smoothScrollTo(0, (int) binding.viewTop.getY());
    }

    public void enableMoonClicks() {
        if (binding == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Makes the location row tappable again and hides the loading layout; disableMoonClicks
        // does the reverse.
        binding.layoutLocation.setClickable(true);
        hideLoading(binding.layoutLoading);
    }

    public void disableMoonClicks() {
        if (binding == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        binding.layoutLocation.setClickable(false);
        showLoading(binding.layoutLoading);
    }

    public void hideLoadingForPlanet() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The three hideLoadingFor methods have the same body: each hides the progress indicator
        // when the activity is still alive.
        hideProgress();
    }

    public void hideLoadingForMoon() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideProgress();
    }

    public void hideLoadingForStation() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideProgress();
    }
}
