/*
 * Hosts the app's main tabbed screen: five fragments sit in a ViewPager driven by a TabLayout with
 * custom tab views, and each page selection restyles the status bar. On start it checks for an app
 * update and loads user info through two presenters. It also runs a location lookup that keeps
 * only the first fix, or falls back to cached coordinates after a 10 s timeout or an error, and
 * passes the result to the home fragment. Minute-tick broadcasts are forwarded to the home
 * fragment as well. initData creates the fragments before locating starts, because startLocation,
 * the timeout and the location callbacks all call homeFragment directly.
 */
package com.app.micai.tianwen.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.app.micai.tianwen.R;
import com.app.micai.tianwen.databinding.ActivityMainBinding;
import com.app.micai.tianwen.entity.CheckVersionEntity;
import com.app.micai.tianwen.entity.CustomLocationEntity;
import com.app.micai.tianwen.entity.LocationInfo;
import com.app.micai.tianwen.entity.UserEntity;
import com.app.micai.tianwen.ui.fragment.CameraFragment;
import com.app.micai.tianwen.ui.fragment.CommunityFragment;
import com.app.micai.tianwen.ui.fragment.EmptyFragment;
import com.app.micai.tianwen.ui.fragment.MainHomeFragment;
import com.app.micai.tianwen.ui.fragment.RequestPermissionDialog;
import com.app.micai.tianwen.ui.fragment.UpdateDialogFragment;
import com.app.micai.tianwen.ui.fragment.UserCenterFragment;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import lib.app.core.common.LocationHelper;
import lib.app.core.common.LocationCache;
import lib.app.core.common.config.SessionFlags;
import lib.app.core.common.presenter.MainPresenter;
import lib.app.core.common.presenter.UserPresenter;
import lib.app.core.common.listener.VersionCheckListener;
import lib.app.core.common.listener.DialogListener;
import com.app.micai.tianwen.view.PlanetView;
import com.app.micai.tianwen.utils.StatTracker;
import com.app.micai.tianwen.utils.StatusBarUtil;

import java.util.List;

public class MainActivity extends BaseActivity implements PlanetView, VersionCheckListener {

    /**
     * Set in createContentView, so every member that touches the view pager or tab layout depends
     * on that running first.
     */
    private ActivityMainBinding binding;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press, so the first press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * The arrays fragments, tabTitles, tabIcons and tabColors are parallel and indexed by page
     * position 0 to 4. onPageSelected and createTabView hard-code positions 1, 2, 3 and 4, so
     * reordering any array means updating those checks too.
     */
    private Fragment[] fragments;
    private String[] tabTitles = new String[]{"首页", "社区", "星图", "拍星", "我的"};
    private int[] tabIcons = new int[]{R.drawable.ic_tab_home_selector, R.drawable.ic_tab_community_selector, R.drawable.ic_tab_planet_selector, R.drawable.ic_tab_camera_selector, R.drawable.ic_tab_user_center_selector};
    private int[] tabColors = new int[]{R.color.color_status_home, R.color.color_status_community, R.color.color_status_stargazing, R.color.color_status_planet, R.color.color_status_user_center};
    //首页
    private MainHomeFragment homeFragment;
    //社区
    private CommunityFragment communityFragment;
    //星图
    private EmptyFragment emptyFragment;
    //拍星
    private CameraFragment cameraFragment;
    //我的
    private UserCenterFragment userCenterFragment;
    private MainPresenter mainPresenter;
    private UserPresenter userPresenter;
    private LocationInfo locationInfo;
    private View statusBarView;
    //定点计数
    private int locationAttempts;
    //定位
    private LocationHelper locationHelper;
    //最后保存的经纬度
    private double longitude;
    private double latitude;
    //定位超时时间
    private long locationTimeoutMillis = 10000;
    /**
     * Message 0 is the location timeout posted by startLocation. When it fires, the default
     * location is used in place of a real fix.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                useDefaultLocation();
            }
        }
    };
    //上一次定位
    private Location lastLocation;
    //是否从设置页返回
    private boolean pendingSettingsReturn;
    //广播接收
    private TimeChangeReceiver timeChangeReceiver;

    @Override
    public View createContentView() {
        // Both the view pager and the tab layout are reached through this binding.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initPresenter() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        mainPresenter = new MainPresenter();
        mainPresenter.attachView(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void initData() {
        // Setting the flag here makes the first onResume call refreshOnResume and load user info
        // once.
        SessionFlags.needRefreshUser = true;
        mainPresenter.checkVersion();
        // Fragments must exist before startLocation runs below, since it calls
        // homeFragment.showLocating().
        initFragments();
        registerTimeReceiver();
        //重新定位回调
        LiveEventBus.get("relocation", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                resetLocation();
            }
        });
        // With the default of "1", locating starts straight away; only a stored "0" asks for
        // location permission first, and locating starts from the permission callback.
        String isOpenPostion = SPUtils.getInstance().getString("indexShowPos", "1");
        if ("0".equals(isOpenPostion)) {
            requestLocationPermission();
        } else {
            startLocation();
        }
        setupViewPager();
        // Lets other screens switch to the community page (index 1) by posting this event.
        LiveEventBus.get("jump_to_community_page", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                binding.viewPager.setCurrentItem(1);
            }
        });
    }

    private void initFragments() {
        homeFragment = new MainHomeFragment();
        communityFragment = new CommunityFragment();
        cameraFragment = new CameraFragment();
        emptyFragment = new EmptyFragment();
        userCenterFragment = new UserCenterFragment();
        // This order fixes the page positions: 0 home, 1 community, 2 the EmptyFragment
        // placeholder, 3 camera, 4 user center.
        fragments = new Fragment[]{homeFragment, communityFragment, emptyFragment, cameraFragment, userCenterFragment};
    }

    @Override
    public void onAfterInit() {
    }

    @Override
    public void initStatusBar() {
        // On M and later the status bar view is created with the page-3 color and then hidden at
        // once by setStatusBarMode(false), so it only shows again when page 3 is selected. Before
        // M a plain color bar with the page-0 color is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarView = StatusBarUtil.setStatusBarColor(this, tabColors[3], R.color.color_d5d5d5);
            StatusBarUtil.setDarkFont(this, false);
            setStatusBarMode(false);
        } else {
            StatusBarUtil.setStatusBarColor(this, tabColors[0], R.color.color_d5d5d5);
            StatusBarUtil.setDarkFont(this, false);
        }
    }

    @Override
    public void onEmptyEvent() {

    }

    /**
     * Decides from the server's updateType whether to show the update dialog. 0 never shows it. 1
     * shows it at most once per calendar day, for example not again at 18:00 if it was shown at
     * 09:00 the same day. Any other value shows it every time.
     */
    @Override
    public void showUpdate(CheckVersionEntity entity) {
        if (isFinishing()) {
            return;
        }
        if (entity.getData() == null) {
            return;
        }
        int updateType = entity.getData().getUpdateType();
        if (updateType == 0) return;
        if (updateType == 1) {
            // -1 means the dialog was never shown, so the daily check lets the dialog through.
            long lastTime = SPUtils.getInstance().getLong("show_update_time", -1L);
            if (TimeUtils.isToday(lastTime)) {
                //今天已经提示过了，不在提示
                return;
            }
        }
        UpdateDialogFragment dialog = new UpdateDialogFragment(entity.getData());
        try {
            // The show time is stored only after show returns, so a failed show is not counted as
            // today's prompt.
            dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            SPUtils.getInstance().put("show_update_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first fix or until the default location is applied.
     */
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * Stops the user center's refresh spinner started by refreshOnResume. The isFinishing check
     * keeps it from touching the fragment while the activity is closing.
     */
    public void onUserInfoFailed() {
        if (!isFinishing() && userCenterFragment != null) {
            userCenterFragment.setRefreshing(false);
        }
    }

    public void onUserInfoLoaded(UserEntity entity) {
        if (!isFinishing() && userCenterFragment != null) {
            userCenterFragment.setRefreshing(false);
            if (entity != null && entity.getData() != null) {
                // The sign state is passed on as text, e.g. 1 becomes "1".
                userCenterFragment.setSignState(String.valueOf(entity.getData().getIsSign()));
            }
        }
    }

    //定位
    public void checkLocation() {
        if (locationInfo == null) {
            return;
        }
        if (!((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationSettingDialog(true);
            return;
        }
        if (locationInfo.getType() == 1) {
            CustomLocationEntity entity = locationInfo.getLocationEntity();
            // The default location built in useDefaultLocation has no Location object, so it
            // always falls through to the permission or relocate steps below.
            Location location = entity == null ? null : entity.getBdLocation();
            // A fix with either coordinate exactly 0 is treated as not located.
            if (entity != null && location != null && (location.getLongitude() != 0 && location.getLatitude() != 0)) {
                //已经定位过了
                return;
            }
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //没有权限
                RequestPermissionDialog dialog = new RequestPermissionDialog();
                dialog.setOnDialogListener(new DialogListener() {
                    @Override
                    public void onCancel(View view) {

                    }

                    @Override
                    public void onConfirm(View view) {
                        PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                                .callback(new PermissionUtils.FullCallback() {
                                    //权限申请
                                    @Override
                                    public void onGranted(@NonNull List<String> granted) {
                                        resetLocation();
                                    }

                                    @Override
                                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                                        // Only a permanent denial leads to the app settings page;
                                        // a plain denial just leaves locating off.
                                        if (CollectionUtils.isNotEmpty(deniedForever)) {
                                            showLocationSettingDialog(false);
                                        }
                                    }
                                }).request();
                    }
                });
                dialog.show(getSupportFragmentManager(), RequestPermissionDialog.class.getSimpleName());
            } else {
                //已经有申请权限但没定位到，开启定位
                resetLocation();
            }
        }
    }

    /**
     * Clearing the counter makes the next fix count as the first again, since onLocationChanged
     * acts only when locationAttempts reaches 1.
     */
    private void resetLocation() {
        locationAttempts = 0;
        lastLocation = null;
        startLocation();
    }

    /**
     * Example: presses at 0 ms and 2000 ms exit the app, while presses at 0 ms and 3000 ms show
     * the toast twice.
     */
    @Override
    public void onBackPressed() {
        // A second back press within 2500 ms of the toast goes to AppUtils.exitApp(). Otherwise the
        // toast shows and the window starts over.
        if (System.currentTimeMillis() - lastBackPressTime > 2500) {
            ToastUtils.showShort("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppUtils.exitApp();
        }
    }

    @Override
    public void onDestroy() {
        // Tear-down order: the tick receiver is unregistered, then the pending timeout is removed
        // so useDefaultLocation cannot run after destroy, then the location helper is stopped.
        super.onDestroy();
        unregisterTimeReceiver();
        handler.removeMessages(0);
        if (locationHelper != null) {
            locationHelper.stop();
        }
        // Clears the shared session flags, including the one refreshOnResume reads.
        SessionFlags.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Set by showLocationSettingDialog before it opens system settings. Coming back with
        // coarse permission granted restarts locating.
        if (pendingSettingsReturn && PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 重新进入，重设定位
            resetLocation();
        }
        // Cleared on every restart, so only the first return after leaving for settings triggers a
        // relocation.
        pendingSettingsReturn = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshOnResume();
    }

    public void refreshOnResume() {
        // The flag is cleared before loading, so later resumes skip the request until the flag is
        // set true again.
        if (!SessionFlags.needRefreshUser) {
            return;
        }
        SessionFlags.needRefreshUser = false;
        if (userCenterFragment != null) {
            userCenterFragment.setRefreshing(true);
        }
        userPresenter.loadUserInfo();
    }

    /**
     * 沉浸式状态栏，隐藏状态栏占位视图，isAuthEntry 为 true 时使用深色状态栏图标
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setStatusBarMode(boolean isAuthEntry) {
        try {
            ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setFitsSystemWindows(false);
            statusBarView.setVisibility(View.GONE);
            if (isAuthEntry) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定位权限
    public void showLocationPermissionDialog() {
        // The dialog is shown only when PermissionUtils.isGranted returns false for both
        // ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION.
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && !PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            RequestPermissionDialog dialog = new RequestPermissionDialog();
            dialog.setOnDialogListener(new DialogListener() {
                @Override
                public void onCancel(View view) {

                }

                @Override
                public void onConfirm(View view) {
                    requestLocationPermission();
                }
            });
            try {
                dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same switch as the "jump_to_community_page" event, for callers that hold this activity.
     */
    public void switchToCommunity() {
        binding.viewPager.setCurrentItem(1);
    }

    /**
     * Builds one custom tab view. Only index 0 starts with the selected title color, matching the
     * first page shown; later color changes come from the tab-selected listener.
     */
    private View createTabView(int iconRes, String title, int index) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_main_tab, null);
        ImageView iv_main_tab = (ImageView) view.findViewById(R.id.iv_main_tab);
        TextView tv_main_tab = (TextView) view.findViewById(R.id.tv_main_tab);
        int tabColor;
        if (index == 0) {
            tabColor = R.color.main_tab_title_selected;
        } else {
            tabColor = R.color.main_tab_title_unselected;
        }
        tv_main_tab.setTextColor(getResources().getColor(tabColor));
        iv_main_tab.setBackgroundResource(iconRes);
        tv_main_tab.setText(title);
        // Tab 2 holds an EmptyFragment placeholder. Taps on its view start SubUnityPlayerActivity
        // directly, or show the permission dialog first when coarse location is not granted.
        if (index == 2) {
            //星图页签点击直接打开星图页面
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        startActivity(new Intent(MainActivity.this, SubUnityPlayerActivity.class));
                    } else {
                        //没有权限
                        RequestPermissionDialog dialog = new RequestPermissionDialog();
                        dialog.setOnDialogListener(new DialogListener() {
                            @Override
                            public void onCancel(View view) {

                            }

                            @Override
                            public void onConfirm(View view) {
                                startActivity(new Intent(MainActivity.this, SubUnityPlayerActivity.class));
                            }
                        });
                        dialog.show(getSupportFragmentManager(), RequestPermissionDialog.class.getSimpleName());
                    }
                }
            });

        }
        return view;
    }

    private void setupViewPager() {
        for (int i = 0; i < fragments.length; i++) {
            binding.tabLayout.addTab(binding.tabLayout.newTab());
        }
        // All five fragment instances are created up front and handed out by index; getCount and
        // getItem both rely on the fragments array.
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (statusBarView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (i == 3) {
                        showStatusBarView();
                    } else if (i == 4) {
                        setStatusBarMode(userCenterFragment.isLightStatusBar());
                    } else {
                        setStatusBarMode(i == 1);
                    }
                } else {
                    StatusBarUtil.setStatusBarColor(MainActivity.this, tabColors[i], R.color.color_d5d5d5);
                    if (i == 1) {
                        StatusBarUtil.setDarkFont(MainActivity.this, true);
                    } else {
                        StatusBarUtil.setDarkFont(MainActivity.this, false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Returning true consumes every touch on the pager, so swiping is disabled and pages
        // change only through the tabs or setCurrentItem.
        binding.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        binding.tabLayout.setupWithViewPager(binding.viewPager, false);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Logs a stats event named after the tab title; the bounds check keeps an
                // out-of-range position from indexing past tabTitles.
                if (tab.getPosition() < tabTitles.length && tab.getPosition() >= 0) {
                    StatTracker.onEvent(tabTitles[tab.getPosition()]);
                }
                // Assumes every tab has a custom view with R.id.tv_main_tab, as set by the loop
                // below.
                TextView tv_main_tab = (TextView) tab.getCustomView().findViewById(R.id.tv_main_tab);
                tv_main_tab.setTextColor(getResources().getColor(R.color.main_tab_title_selected));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv_main_tab = (TextView) tab.getCustomView().findViewById(R.id.tv_main_tab);
                tv_main_tab.setTextColor(getResources().getColor(R.color.main_tab_title_unselected));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Custom views are attached after setupWithViewPager, and getTabAt(i) expects one tab per
        // title, i.e. five.
        for (int i = 0; i < tabTitles.length; i++) {
            binding.tabLayout.getTabAt(i).setCustomView(createTabView(tabIcons[i], tabTitles[i], i));
        }
    }

    /**
     * isLocationSource picks the target: true opens the system location-source settings (GPS
     * switched off), false opens this app's details page (permission denied forever).
     */
    private void showLocationSettingDialog(boolean isLocationSource) {
        RequestPermissionDialog dialog = new RequestPermissionDialog();
        dialog.setConfirmText("前往设置");
        dialog.setCancelText("取消");
        dialog.setContent("请前往系统设置开启定位权限，开启后才能查看您当前位置信息，以及天气、行星位置！");
        dialog.setOnDialogListener(new DialogListener() {
            @Override
            public void onCancel(View view) {

            }

            @Override
            public void onConfirm(View view) {
                // Set before leaving the activity, so onRestart knows to retry locating.
                pendingSettingsReturn = true;
                if (isLocationSource) {
                    //打开定位开关
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    AppUtils.launchAppDetailsSettings();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "ToSettingLocationPermissionDialog");
    }

    /**
     * Reverses setStatusBarMode: the content fits system windows again, and the colored status bar
     * view shows with light icons.
     */
    private void showStatusBarView() {
        try {
            ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setFitsSystemWindows(true);
            statusBarView.setVisibility(View.VISIBLE);
            StatusBarUtil.setDarkFont(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求授权位置权限
     */
    private void requestLocationPermission() {
        // Asks for both coarse and fine location; a full grant starts locating at once.
        PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionUtils.FullCallback() {
                    //权限申请
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        startLocation();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        // Locating starts anyway only when both permissions are denied, so the
                        // timeout still supplies a default location. A partial denial leaves
                        // locating stopped.
                        boolean bothDenied = denied.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && denied.contains(Manifest.permission.ACCESS_FINE_LOCATION);
                        if (bothDenied) {
                            startLocation();
                        }
                    }
                }).request();
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // Stops any running helper first, so only one lookup reports to LocationCallback at a
        // time.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        locationHelper = new LocationHelper();
        // Both zeros are passed to LocationHelper.start as given.
        locationHelper.start(getApplicationContext(), 0, 0, new LocationCallback());
        // Removing the old timeout first keeps exactly one pending timeout, which fires
        // locationTimeoutMillis (10000 ms) after the latest start.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, locationTimeoutMillis);
        homeFragment.showLocating();
    }

    /**
     * 获取默认地址
     */
    private void useDefaultLocation() {
        homeFragment.hideLocating();
        if (locationHelper != null) {
            locationHelper.stop();
        }
        if (locationAttempts == 0 && locationInfo == null) {
            //没有定到位
            CustomLocationEntity locationEntity = new CustomLocationEntity(null, LocationCache.getInstance().getLongitude(), LocationCache.getInstance().getLatitude());
            locationInfo = new LocationInfo(locationEntity, 1);
            homeFragment.setLocationInfo(locationInfo);
            // Zeroing the saved coordinates marks that no real fix is behind this entry.
            longitude = 0;
            latitude = 0;
        }
    }

    /**
     * ACTION_TIME_TICK can only be received by a receiver registered at runtime, so it is
     * registered here instead of in the manifest and removed in onDestroy.
     */
    private void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // 每分钟更新一次时间
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeChangeReceiver();
        registerReceiver(timeChangeReceiver, intentFilter);
    }

    private void unregisterTimeReceiver() {
        // The null check covers a destroy before initData registered the receiver.
        if (timeChangeReceiver != null) {
            unregisterReceiver(timeChangeReceiver);
        }
    }

    /**
     * 时间广播
     */
    public class TimeChangeReceiver extends BroadcastReceiver {
        public TimeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    // The home fragment gets one call per minute, on each system time tick.
                    homeFragment.onTimeTick();
                    break;
            }
        }
    }

    public class LocationCallback implements LocationHelper.LocationListener {
        @Override
        public void onError() {
            // Cancels the pending timeout and applies the default location at once, instead of
            // waiting for the 10 s timeout.
            handler.removeMessages(0);
            useDefaultLocation();
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            handler.removeMessages(0);
            homeFragment.hideLocating();
            // Every report stops the helper and counts one attempt. Only the report that brings
            // the count to 1 can change state; later ones return early.
            locationAttempts++;
            if (locationHelper != null) {
                locationHelper.stop();
            }
            if (locationAttempts > 1) {
                return;
            }
            double longitude = location.getLongitude();
            double lantitude = location.getLatitude();
            // A zero coordinate is rejected only when a location already exists. For example,
            // after a relocation a fix at (0, 39.9) on attempt 1 calls onLocationFailed and keeps
            // the old location.
            if (locationInfo != null && (longitude == 0 || lantitude == 0)) {
                if (locationAttempts == 1) {
                    //最后一次
                    homeFragment.onLocationFailed();
                }
                return;
            }
            if (locationAttempts == 1) {
                lastLocation = location;
                CustomLocationEntity locationEntity;
                // Only a fully non-zero fix is saved to LocationCache. Example: (116.4, 39.9) is
                // cached and used. If there is no prior location, a fix with a zero coordinate
                // keeps its Location object but uses the cached coordinates instead.
                if (longitude != 0 && lantitude != 0) {
                    //保存一份离线地址
                    LocationCache.getInstance().setLongitude(longitude);
                    LocationCache.getInstance().setLatitude(lantitude);
                    locationEntity = new CustomLocationEntity(location, longitude, lantitude);
                } else {
                    locationEntity = new CustomLocationEntity(location, LocationCache.getInstance().getLongitude(), LocationCache.getInstance().getLatitude());
                }
                // The saved fields take the raw fix, even when the entity above fell back to
                // cached coordinates.
                MainActivity.this.longitude = location.getLongitude();
                MainActivity.this.latitude = location.getLatitude();
                locationInfo = new LocationInfo(locationEntity, 1);
                homeFragment.setLocationInfo(locationInfo);
            }
        }
    }
}
