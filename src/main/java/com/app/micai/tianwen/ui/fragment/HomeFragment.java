/*
 * Runs the home screen: a header (star conditions, weather, Bortle level, moon, date, two featured
 * topics) sits above a two-column staggered list of posts that loads more pages as needed. Cached
 * star data from DataCache is bound first. A location then reaches onLocationUpdated, either from
 * MainActivity when the view is created or from a later call. That method stores the coordinates
 * and locationInfo and asks locationPresenter for fresh data, which arrives in
 * onDataRefreshSucceeded or onDataRefreshFailed. Pull-to-refresh and the retry dialog both go
 * through triggerRefresh, which reuses the stored coordinates. Pull-to-refresh is throttled by
 * lastRefreshTime and blocked while isRequesting or isLocating is set.
 */
package com.app.micai.tianwen.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.micai.tianwen.AppApplication;
import com.app.micai.tianwen.R;
import com.app.micai.tianwen.adapter.HomePostsAdapter;
import com.app.micai.tianwen.databinding.FragmentHomeBinding;
import com.app.micai.tianwen.databinding.FragmentHomeHeaderBinding;
import com.app.micai.tianwen.entity.CustomLocationEntity;
import com.app.micai.tianwen.entity.LocationInfo;
import com.app.micai.tianwen.entity.StarIndexEntity;
import com.app.micai.tianwen.entity.TopicIndexEntity;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.view.PagingRecyclerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import lib.app.base.core.DataCache;
import lib.app.base.core.contract.HomeView;
import lib.app.base.core.contract.PostListView;
import lib.app.base.core.presenter.PostPresenter;
import lib.app.base.core.presenter.StarIndexPresenter;
import lib.app.base.core.util.ActivityHelper;
import lib.app.base.core.util.CoordinateHelper;
import lib.app.base.core.util.DialogHelper;
import com.app.micai.tianwen.utils.DateUtils;
import com.app.micai.tianwen.utils.StatTracker;
import common.app.main.core.util.ImageLoader;

import java.util.List;
import java.util.Locale;

/**
 * 首页：观星指数、天气与帖子列表。
 */
public class HomeFragment extends BaseFragment
        implements HomeView, PagingRecyclerView.PagingListener {

    // 下拉刷新的最小间隔（ms），低于此值不响应下拉
    private final int refreshInterval = 30 * 1000;

    /**
     * Created in onCreateView; most callbacks below read it without a null check, so they rely on
     * the view still existing.
     */
    private FragmentHomeBinding binding;
    /**
     * Inflated with the root as layout parent but not attached to it; bindTopics hands it to
     * HomePostsAdapter.
     */
    private FragmentHomeHeaderBinding headerBinding;

    /**
     * Both presenters are attached to this fragment in initPresenter. loadDataAt uses this one for
     * the header data, and onPageRequested uses postPresenter for the list pages.
     */
    private StarIndexPresenter locationPresenter;
    private PostPresenter postPresenter;

    /**
     * Null means the list has not been set up for the current view; bindTopics creates it on first
     * use.
     */
    private HomePostsAdapter postsAdapter;

    // 记录最近一次请求的经纬度
    private double longitude;
    /**
     * Written only by onLocationUpdated, either from a live fix or from the entity's cached
     * coordinates (0 when there is no entity); triggerRefresh reuses these values.
     */
    private double latitude;

    /**
     * Stored only for type 1 updates; while it is null, triggerRefresh just stops the spinner.
     */
    private LocationInfo locationInfo;

    /**
     * isRequesting is toggled by onLoadStarted and onLoadFinished.
     */
    private boolean isRequesting;
    /**
     * Set by loadDataAt and cleared by either data callback; while either flag is set, a pull is
     * cancelled at once.
     */
    private boolean isLocating;

    // 上次刷新时间，用于限流
    private long lastRefreshTime;

    // 数据加载失败的重试弹窗，懒加载单例
    private Dialog retryDialog;

    // 是否已提示过定位未授权
    private boolean relocationPrompted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binding must exist before initHeaderBinding, which uses its root as the header's layout
        // parent.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        initHeaderBinding();
        // Cleared for each new view, so bindTopics rebuilds the adapter, layout manager and
        // decoration for the new RecyclerView instead of updating the old adapter.
        postsAdapter = null;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading layout stays up until a data callback hides it.
        showLoading(binding.loadingLayout);
        binding.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_9a9a9a));
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            // A pull during an active request or location lookup is dropped, and the spinner is
            // stopped at once.
            if (isRequesting || isLocating) {
                binding.swipeRefreshLayout.setRefreshing(false);
                return;
            }

            // Example: with refreshInterval 30000, a last refresh at t=100000 and a pull at
            // t=120000 give 20000 < 30000, so the pull is refused. lastRefreshTime starts at 0, so
            // the first pull passes.
            if (System.currentTimeMillis() - lastRefreshTime < refreshInterval) {
                ToastUtils.showShort("请勿频繁刷新");
                binding.swipeRefreshLayout.setRefreshing(false);
                return;
            }

            // Passing true stamps lastRefreshTime, which starts the throttle window.
            triggerRefresh(true);
        });

        // Cached data is bound before any location, so the header and list can show earlier
        // results while the new request runs; this may already create postsAdapter.
        bindCachedData();

        // Activity 已有定位信息时直接使用
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity.getLocationInfo() != null) {
                onLocationUpdated(activity.getLocationInfo());
            }
        }
        bindDateInfo();

    }

    @Override
    public void initPresenter() {
        // Both presenters are attached to this fragment as their view.
        locationPresenter = new StarIndexPresenter();
        locationPresenter.attachView(this);
        postPresenter = new PostPresenter();
        postPresenter.attachView(this);
    }

    // ---------------------------------------------------------------------
    // 私有辅助方法
    // ---------------------------------------------------------------------

    private void initHeaderBinding() {
        // Uses the fragment's own inflater; binding must already be set, since its root supplies
        // the layout params.
        headerBinding = FragmentHomeHeaderBinding.inflate(getLayoutInflater(), binding.getRoot(), false);
    }

    /**
     * 根据缓存的定位信息触发定位刷新。
     */
    private void triggerRefresh(boolean showFeedback) {
        // Only a pull passes true. The retry dialog passes false, so a retry does not restart the
        // 30 s throttle window.
        if (showFeedback) {
            lastRefreshTime = System.currentTimeMillis();
        }
        // 没有定位信息时无法刷新，直接关闭刷新动画
        if (locationInfo == null) {
            binding.swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Only type 1 is handled; for any other type this method returns without touching the
        // spinner.
        if (locationInfo.getType() == 1) {
            if (locationInfo.getLocationEntity() != null
                    && locationInfo.getLocationEntity().getBdLocation() != null) {
                Location location = locationInfo.getLocationEntity().getBdLocation();
                // A zero longitude or latitude counts as no fix. With a fix, it reloads at the
                // stored fields, which onLocationUpdated copied from this same fix.
                if (location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {
                    loadDataAt(longitude, latitude);
                } else {
                    if (PermissionUtils.isGranted("android.permission.ACCESS_COARSE_LOCATION")) {
                        // With coarse-location permission it posts a "relocation" event on
                        // LiveEventBus and leaves the spinner running for the location and data
                        // callbacks to stop; without the permission it shows a toast and stops the
                        // spinner.
                        LiveEventBus.get("relocation", Boolean.class).post(true);
                    } else {
                        ToastUtils.showLong("定位未授权");
                        binding.swipeRefreshLayout.setRefreshing(false);
                    }

                }
            } else {
                // 没有定位数据无法刷新，直接关闭刷新动画
                binding.swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 启动时先展示缓存数据，缓存为空时跳过。
     */
    private void bindCachedData() {
        // If nothing is cached, both the header and the list stay unset until the first data
        // callback.
        StarIndexEntity.DataBean cache = DataCache.getInstance().getStarIndexData();
        if (cache == null) {
            return;
        }
        bindStarData(cache);
        // The cached top list goes through bindTopics, which creates the adapter on this first
        // call.
        bindTopics(cache.getTopList());
    }

    /**
     * 绑定观星数据、天气、博特指数等信息到 header 各控件。
     * 此方法必须在 headerBinding 初始化之后调用。
     */
    private void bindStarData(StarIndexEntity.DataBean data) {
        // Each section is null-checked on its own, so a missing section keeps whatever text and
        // listener an earlier bind left there.
        if (data.getStargaZing() != null) {
            // 观星条件
            headerBinding.tvConditions.setText(data.getStargaZing().getConditions() + "");
            headerBinding.tvConditionsDesc.setText(data.getStargaZing().getCondes());
        }

        if (data.getWeather() != null) {
            // 天气
            headerBinding.tvWeather.setText(data.getWeather().getText());
            headerBinding.tvTemperature.setText(data.getWeather().getTemp() + " ℃");

            String cloudCover = data.getWeather().getCloud();
            // A null cloud value shows as empty text; otherwise a percent sign is added, so "35"
            // becomes "35%".
            headerBinding.tvCloud.setText(cloudCover == null ? "" : cloudCover + "%");
            // 空气质量
            headerBinding.tvPmGrade.setText(data.getWeather().getPmGrade());

            // 天气图标
            ImageLoader.loadImage(headerBinding.ivWeather, data.getWeather().getWeatherIcon());
            // The listener captures this data object, so the dialog shows the weather from the
            // most recent bind.
            headerBinding.layoutWeather.setOnClickListener(v -> DialogHelper.showWeatherDialog(getContext(), data.getWeather()));
        }

        if (data.getBoTeReInfo() != null && data.getBoTeReInfo().getLevelInfo() != null) {
            // 博特指数
            headerBinding.tvBortleText.setText(data.getBoTeReInfo().getLevelInfo().getText());
            headerBinding.tvBortleLevel.setText(data.getBoTeReInfo().getLevelInfo().getLevel() + "");
            ImageLoader.loadImage(headerBinding.ivBortle, data.getBoTeReInfo().getLevelInfo().getIcon());
            headerBinding.layoutBortle.setOnClickListener(v -> {
                // 博特指数详情弹窗
                DialogHelper.showBortleDialog(getContext(), data.getBoTeReInfo());
            });
        }

        if (data.getMoon() != null) {
            // 月相
            ImageLoader.loadImage(headerBinding.ivMoon, data.getMoon().getImage());
            // A moon tap asks MainActivity to check the location. onLoadStarted makes this layout
            // unclickable until onLoadFinished.
            headerBinding.layoutMoon.setOnClickListener(v -> {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkLocation();
                }
            });

            // 观星指数
            headerBinding.tvGazing.setText(data.getMoon().getGazing());
            ImageLoader.loadImage(headerBinding.ivGazing, data.getMoon().getGazingIcon());
            headerBinding.layoutGazing.setOnClickListener(v -> {
                // 观星指数详情弹窗
                DialogHelper.showGazingDialog(getContext(), data.getMoon().getGazingText(), data.getMoon().getWeatherText(), data.getMoon().getMoonText(), data.getMoon().getBottomText());
            });

        }

        // 热门话题
        StarIndexEntity.DataBean.TopicOneBean topicOne = data.getTopicOne();
        StarIndexEntity.DataBean.TopicOneBean topicTwo = data.getTopicTwo();
        // A null topic leaves the previous title and listener in place.
        if (topicOne != null) {
            headerBinding.tvTopicOne.setText(topicOne.getTitle());
            headerBinding.layoutTopicOne.setOnClickListener(v -> {
                StatTracker.onEvent("帖子");
                ActivityHelper.openPost(getActivity(), topicOne.getId(), topicOne.getUrl());
            });
        }

        // 热门话题
        if (topicTwo != null) {
            headerBinding.tvTopicTwo.setText(topicTwo.getTitle());
            headerBinding.tvTopicTwo.setOnClickListener(v -> {
                StatTracker.onEvent("帖子_two");
                ActivityHelper.openPost(getActivity(), topicTwo.getId(), topicTwo.getUrl());
            });
        }
        // The "more" link does something only when the host is MainActivity; it logs the event and
        // switches to the community tab.
        headerBinding.tvMoreTopics.setOnClickListener(v -> {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                StatTracker.onEvent("帖子-更多");
                ((MainActivity) getActivity()).switchToCommunity();
            }

        });
    }

    /**
     * 把热门话题列表设置给帖子 Adapter。
     * 首次调用时创建 Adapter 并配置瀑布流 LayoutManager，
     * 后续调用直接更新数据。
     */
    private void bindTopics(List<TopicIndexEntity.DataBean> list) {
        // The first call on each view creates the adapter, layout manager and decoration. Later
        // calls only replace data, so the decoration is added once and offsets do not stack.
        if (postsAdapter != null) {
            // An existing adapter only has its data replaced, with the RecyclerView passed along
            // for its update.
            postsAdapter.setNewData(binding.recyclerView, list);
        } else {
            postsAdapter = new HomePostsAdapter(headerBinding, list);
            // 设置瀑布流布局
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            // 添加间距装饰器，排除 header 项
            binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Position 0 is skipped, while each later item gets a 10 dp left and 15 dp
                    // bottom offset.
                    int position = layoutManager.getPosition(view);
                    // 只有话题项需要设置间距，header 项不需要
                    if (position > 0) {
                        outRect.left = SizeUtils.dp2px(10f); // 左间距10dp
                        outRect.bottom = SizeUtils.dp2px(15f);
                    }
                }
            });
            // Registers this fragment as the PagingListener, which is what routes page requests to
            // onPageRequested.
            binding.recyclerView.setAdapterWithPaging(postsAdapter, layoutManager, this);

        }
    }

    /**
     * 显示加载失败的重试弹窗（单例，重复调用时若已显示则忽略）。
     */
    private void showLoadFailedDialog() {
        // With no Activity, or one that is finishing, there is no window for the dialog, so it
        // returns without showing anything.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The dialog is built once and then reused: if it is already visible, the call does
        // nothing; if not, it is shown again.
        if (retryDialog != null) {
            if (retryDialog.isShowing()) {
                return;
            }
            retryDialog.show();
            return;
        }

        retryDialog = new Dialog(getContext());
        Window dialogWindow = retryDialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width minus 60 dp; for example, 1080 px at density 3 gives 1080 −
        // 180 = 900 px.
        lp.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60f);
        dialogWindow.setAttributes(lp);
        // Zero decor padding and a transparent decor background leave only the
        // dialog_load_data_failed layout visible.
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        retryDialog.setContentView(R.layout.dialog_load_data_failed);
        retryDialog.findViewById(R.id.tv_retry).setOnClickListener(v -> {
            retryDialog.dismiss();
            // Retry reuses the stored location without stamping lastRefreshTime; if locationInfo
            // is still null, it only stops the spinner.
            triggerRefresh(false);
        });
        retryDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            retryDialog.dismiss();
        });
        retryDialog.setCanceledOnTouchOutside(true);
        retryDialog.show();
    }

    // ---------------------------------------------------------------------
    // 页面状态与数据回调
    // ---------------------------------------------------------------------

    public void onLoadStarted() {
        // Returns if either binding is missing, because both are touched below.
        if (headerBinding == null || binding == null) {
            return;
        }
        isRequesting = true;
        // Blocks the moon tap, which calls checkLocation, while a request is running.
        headerBinding.layoutMoon.setClickable(false);
        showLoading(binding.loadingLayout);
    }

    public void onLoadFinished() {
        if (headerBinding == null || binding == null) {
            return;
        }
        isRequesting = false;
        headerBinding.layoutMoon.setClickable(true);
        hideLoading(binding.loadingLayout);
    }

    /**
     * Called from onViewCreated with MainActivity's location, and public for later updates; a null
     * info, or a call before headerBinding exists, is ignored.
     */
    public void onLocationUpdated(LocationInfo locationInfo) {
        if (headerBinding == null) {
            return;
        }
        if (locationInfo == null) {
            return;
        }

        String locality = "";
        String addressLine = "";

        // Only type 1 is handled; other types leave the stored coordinates, locationInfo and the
        // header unchanged, and start no request.
        if (locationInfo.getType() == 1) {
            CustomLocationEntity entity = locationInfo.getLocationEntity();
            Location location = entity == null ? null : entity.getBdLocation();
            // A zero longitude or latitude counts as no fix; for example, (116.4, 0.0) falls
            // through to the cached-coordinate branch.
            if (entity != null && location != null && location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                this.locationInfo = locationInfo;
                CoordinateHelper.showCoordinates(headerBinding.tvLongitude, headerBinding.tvLatitude, location.getLongitude(), location.getLatitude());
                // Geocoder.getFromLocation runs synchronously on the calling thread and asks for
                // at most one result; any exception leaves locality and address as empty strings.
                Geocoder gc = new Geocoder(AppApplication.getInstance(), Locale.getDefault());
                try {
                    List<Address> locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (CollectionUtils.isNotEmpty(locationList)) {
                        Address address = locationList.get(0);
                        if (address != null) {
                            locality = address.getLocality();
                            addressLine = address.getAddressLine(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                headerBinding.tvLocality.setText(locality);
                headerBinding.tvAddress.setText(addressLine);

            } else {
                // Without a usable fix, the entity's cached coordinates are used, or 0 when there
                // is no entity. locationInfo is still stored so that triggerRefresh can ask for
                // relocation later.
                longitude = entity == null ? 0 : entity.getCacheLongitude();
                latitude = entity == null ? 0 : entity.getCacheLatitude();
                this.locationInfo = locationInfo;
                // The labels depend on coarse-location permission: with it missing they ask for
                // authorisation, otherwise they offer to relocate; the shown coordinates are 0, 0
                // in both cases.
                if (!PermissionUtils.isGranted("android.permission.ACCESS_COARSE_LOCATION")) {
                    headerBinding.tvLocality.setText("定位未授权");
                    headerBinding.tvAddress.setText("点击授权");
                } else {
                    headerBinding.tvLocality.setText("未获取位置");
                    headerBinding.tvAddress.setText("点击重新定位");
                }

                CoordinateHelper.showCoordinates(headerBinding.tvLongitude, headerBinding.tvLatitude, 0, 0);
            }
            // Both branches request data for the stored coordinates, even when those are 0, 0.
            showLoading(binding.loadingLayout);
            loadDataAt(longitude, latitude);
        }
    }

    public void onLocationFailed() {
        if (headerBinding == null || binding == null) {
            return;
        }
        // Only a pull-driven refresh restarts the throttle window and stops the spinner here; the
        // toast is shown in every case.
        if (binding.swipeRefreshLayout.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        ToastUtils.showShort("获取位置失败");

    }

    public void onDataRefreshSucceeded(StarIndexEntity.DataBean data) {
        // Returns when the Activity is finishing, before any view is touched.
        if (ActivityHelper.isFinishing(getActivity())) {
            return;
        }
        // Releases the block on pull-to-refresh that loadDataAt set.
        isLocating = false;
        // The success toast and the throttle stamp apply only when the update came from a pull.
        if (binding.swipeRefreshLayout.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            ToastUtils.showShort("数据刷新成功");
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        hideLoading(binding.loadingLayout);

        // A null payload still clears the loading and spinner state, but leaves the header and
        // list as they were.
        if (data == null) {
            return;
        }
        // Hides the failure layout that onDataRefreshFailed may have shown.
        headerBinding.layoutLoadFailed.setVisibility(View.GONE);
        // 绑定观星数据等信息
        bindStarData(data);
        bindTopics(data.getTopList());
        // 没有定位权限且未提示过：延迟2秒后提示授权定位
        if (!relocationPrompted && !PermissionUtils.isGranted("android.permission.ACCESS_COARSE_LOCATION") && getActivity() != null && getActivity() instanceof MainActivity) {

            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    relocationPrompted = true;
                    ((MainActivity) getActivity()).showLocationPermissionDialog();
                }
            }, 2000L);
        }
    }

    public void onDataRefreshFailed() {
        if (ActivityHelper.isFinishing(getActivity())) {
            return;
        }
        // Releases the block on pull-to-refresh; the toast and throttle stamp apply only when the
        // request came from a pull.
        isLocating = false;
        if (binding.swipeRefreshLayout.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            ToastUtils.showShort("数据刷新失败");
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        hideLoading(binding.loadingLayout);
        // Failure shows the in-header failure layout and also the retry dialog.
        headerBinding.layoutLoadFailed.setVisibility(View.VISIBLE);
        showLoadFailedDialog();
    }

    @Override
    public void onPageRequested(int page) {
        // Forwards the requested page number to postPresenter; the other arguments are fixed.
        postPresenter.loadPosts(null, "0", "1", page, null);
    }

    @Override
    public void onPostsLoaded(List list, boolean hasMore, boolean isEmpty) {
        // Delegates to a static helper on PostListView, passing this fragment as the view.
        PostListView.onPostsLoaded(this, list, hasMore, isEmpty);
    }

    @Override
    public void onLoadingChanged(boolean loading, boolean isFirstPage) {
        // Loading-state changes go through the same static PostListView helper.
        PostListView.onLoadingChanged(this, loading, isFirstPage);
    }

    @Override
    public void onLoadMoreFinished() {
        if (ActivityHelper.isFinishing(getActivity())) {
            return;
        }
        // Ends the RecyclerView's load-more state.
        binding.recyclerView.finishLoadMore();
    }

    @Override
    public void onTopicsLoaded(List<TopicIndexEntity.DataBean> list) {
        if (ActivityHelper.isFinishing(getActivity())) {
            return;
        }
        // Appends to the existing adapter's data, unlike bindTopics, which replaces it.
        postsAdapter.addData(binding.recyclerView, list);
    }

    /**
     * 请求首页数据。
     */
    private void loadDataAt(double longitude, double latitude) {
        // isLocating stays true until a data callback clears it, so pulls are refused in the
        // meantime.
        isLocating = true;
        locationPresenter.loadStarIndex(longitude, latitude);
    }

    /**
     * 填充首页顶部日期展示信息。
     */
    public void bindDateInfo() {
        // Returns before headerBinding exists.
        if (headerBinding == null) {
            return;
        }
        // Time, weekday and lunar date come from DateUtils. Filled once from onViewCreated; public
        // so it can be called again.
        headerBinding.tvTime.setText(DateUtils.getTimeText());
        headerBinding.tvWeek.setText(DateUtils.getWeekday());
        headerBinding.tvLunar.setText(DateUtils.getLunarDate());
    }
}
