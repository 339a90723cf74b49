/*
 * Shows another user's profile for the uid passed in the launching intent. initData asks
 * OtherUserPresenter for the profile, and onLoadUserInfo fills the header, medals and follow
 * buttons, builds the content tabs and starts tracking how far the app bar has collapsed. The
 * header and the collapsed title bar each carry a follow button, and every handler here changes
 * the two together: both are disabled while a follow, unfollow or follow-state request runs, and
 * the matching presenter callback enables them again. userData holds the loaded profile and gates
 * follow clicks and the restart refresh, so nothing follow-related happens until the first load
 * succeeds.
 */
package com.app.micai.tianwen.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.micai.tianwen.databinding.ActivityOtherUserBinding;
import com.app.micai.tianwen.entity.FollowResultEntity;
import com.app.micai.tianwen.entity.OtherUserEntity;
import com.app.micai.tianwen.entity.UserEntity;
import com.app.micai.tianwen.ui.fragment.CollectFragment;
import com.app.micai.tianwen.ui.fragment.CommentFragment;
import com.app.micai.tianwen.ui.fragment.PostsFragment;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import common.app.main.core.UserManager;
import common.app.main.core.presenter.OtherUserPresenter;
import common.app.main.core.view.OtherUserView;
import common.app.main.core.util.ImageLoader;
import common.app.main.core.util.LevelUtils;

import java.util.LinkedList;
import java.util.List;

public class OtherUserActivity extends BaseActivity implements OtherUserView {

    private ActivityOtherUserBinding binding;
    /**
     * Built in initTabs; index i here is page i of the pager and is titled by tabTitles[i], so
     * both arrays must keep the same length and order.
     */
    private Fragment[] fragments;
    private String[] tabTitles = new String[]{"帖子","评论","收藏"};

    private OtherUserPresenter presenter;
    /**
     * Null until onLoadUserInfo succeeds; its follow state is then overwritten by each follow,
     * unfollow and follow-state callback so the next click picks the right request.
     */
    private OtherUserEntity.DataBean userData;
    /**
     * Stays -1 when the intent has no "uid" extra, which makes initData stop before any request is
     * sent.
     */
    private int otherUid; //对方用户id
    private boolean firstLoad = true;
    @Override
    public View createContentView() {
        binding = ActivityOtherUserBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initPresenter() {
        presenter = new OtherUserPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initData() {
        setStatusBarStyle(true,false);
        // Without a uid no load is started, so userData stays null and both follow buttons ignore
        // clicks.
        otherUid = getIntent().getIntExtra("uid",-1);
        if(otherUid == -1) return;
        // UserManager returns the uid as a string, so the int is converted before comparing, e.g.
        // 42 becomes "42"; on the viewer's own profile both follow buttons are hidden.
        if(String.valueOf(otherUid).equals(UserManager.getInstance().getUid())){
            binding.followButton.setVisibility(View.GONE);
            binding.titleFollowButton.setVisibility(View.GONE);
        }
        // The statusBar view is sized to the system status bar height so the header content starts
        // below it.
        ViewGroup.LayoutParams layoutParams = binding.statusBar.getLayoutParams();
        layoutParams.height = BarUtils.getStatusBarHeight();
        binding.statusBar.setLayoutParams(layoutParams);
        showLoading();
        presenter.loadUserInfo(otherUid);
    }

    @Override
    public void initListener() {
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.ivTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });

        binding.titleFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });
    }

    /**
     * Does nothing until the profile has loaded, and sends a logged-out viewer to login instead.
     * Otherwise it shows the loading dialog and disables both buttons, so repeated taps cannot
     * send a second request before a follow or unfollow callback enables them again.
     */
    private void onFollowClick(){
        if(userData == null) return;
        if(!UserManager.getInstance().isLogin()){
            UserManager.getInstance().toLogin(this);
            return;
        }
        showLoading(); // 弹框
        binding.followButton.setClickable(false);
        binding.titleFollowButton.setClickable(false);
        // A stored state of 1 or 3 sends an unfollow request; any other value sends a follow
        // request.
        if(userData.getIsFollow() == 1 || userData.getIsFollow() == 3){
            presenter.unfollow(userData.getUserId());
        }else{
            presenter.follow(userData.getUserId());
        }
    }

    /**
     * On return to this screen the follow state is fetched again. Both buttons stay unclickable
     * until one of the follow-state callbacks re-enables them.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if(userData != null){
            if(UserManager.getInstance().isLogin()){
                binding.followButton.setClickable(false);
                binding.titleFollowButton.setClickable(false);
                presenter.loadFollowState(userData.getUserId());
            }
        }
    }

    @Override
    public void onFollowSuccess(FollowResultEntity.DataBean entity) {
        // Skips UI work once the activity is finishing, because the response may arrive after the
        // user has left.
        if(isFinishing()) return;
        hideLoading(); // 取消弹框
        binding.followButton.setClickable(true);
        binding.titleFollowButton.setClickable(true);
        // A null result still re-enables the buttons, but leaves userData and the button look
        // unchanged; otherwise returnType becomes the new follow state.
        if(entity == null) return;
        userData.setIsFollow(entity.getReturnType());
        setFollowType(entity.getReturnType());
    }

    @Override
    public void onUnfollowSuccess(FollowResultEntity.DataBean entity) {
        if(isFinishing()) return;
        // Unlike onFollowSuccess, the success toast is shown even when the result is null.
        if(entity != null){
            userData.setIsFollow(entity.getReturnType());
            setFollowType(entity.getReturnType());
        }
        hideLoading(); // 取消弹框
        binding.followButton.setClickable(true);
        binding.titleFollowButton.setClickable(true);
        ToastUtils.showShort("取消关注成功");
    }

    @Override
    public void onFollowFailed() {
        if(isFinishing()) return;
        hideLoading(); // 取消弹框
        binding.followButton.setClickable(true);
        binding.titleFollowButton.setClickable(true);
        ToastUtils.showShort("关注失败");
    }

    @Override
    public void onUnfollowFailed() {
        if(isFinishing()) return;
        hideLoading(); // 取消弹框
        binding.followButton.setClickable(true);
        binding.titleFollowButton.setClickable(true);
        ToastUtils.showShort("取消关注失败");
    }

    @Override
    public void onOtherUserFollowStateLoad(int isFollow) {
        binding.followButton.setClickable(true);
        binding.titleFollowButton.setClickable(true);
        userData.setIsFollow(isFollow);
        setFollowType(isFollow);
    }

    @Override
    public void onOtherUserFollowStateLoadFailed() {
        binding.followButton.setClickable(true);
        binding.titleFollowButton.setClickable(true);
    }

    /**
     * Keeps the header button and the title-bar button showing the same follow state.
     */
    private void setFollowType(int followState){
        binding.followButton.setType(followState);
        binding.titleFollowButton.setType(followState);
    }

    /**
     * Collects type-3 medals at the front and type-2 medals at the back, skipping every other
     * type, then shows at most the first three. For types [2, 3, 1, 2] the list becomes [3, 2, 2];
     * if several type-3 medals exist, the later one ends up first.
     */
    private void showMedals(List<UserEntity.DataBean.MedalBean> medalBeans) {
        if(medalBeans == null) return;
        LinkedList<UserEntity.DataBean.MedalBean> list = new LinkedList<>();
        for(int i = 0 ; i < medalBeans.size(); i++){
            UserEntity.DataBean.MedalBean medalBean = medalBeans.get(i);
            if(medalBean.getType() == 3){
                list.addFirst(medalBean);
            }
            if(medalBean.getType() == 2){
                list.add(medalBean);
            }
        }

        // Medal views past the list size are not touched, so with one medal the second and third
        // views keep whatever they showed before.
        if(list.size() > 0){
            ImageLoader.loadImage(binding.ivMedalFirst,list.get(0).getImgUrl());
        }

        if(list.size() > 1){
            ImageLoader.loadImage(binding.ivMedalSecond,list.get(1).getImgUrl());
        }

        if(list.size() > 2){
            ImageLoader.loadImage(binding.ivMedalThird,list.get(2).getImgUrl());
        }
    }

    // 获取个人信息失败后的回调
    public void onLoadUserInfoFailed() {
        if(isFinishing()) return;
        hideLoading(); // 取消弹框
    }

    // 获取个人信息后的回调
    public void onLoadUserInfo(OtherUserEntity.DataBean dataBean) {
        if(isFinishing()) return;
        // Stored before the UI is filled so that follow clicks and onRestart can use it from this
        // point on.
        userData = dataBean;
        hideLoading(); // 取消弹框
        binding.tvUserName.setText(dataBean.getUserName());
        binding.tvTitleName.setText(dataBean.getUserName());

        LevelUtils.setLevel(binding.tvLevel,dataBean.getLevel());

        ImageLoader.loadAvatar(binding.ivAvatar,dataBean.getAvatar());

        showMedals(dataBean.getMedal());
        binding.tvProfile.setText(dataBean.getProfile());
        setFollowType(dataBean.getIsFollow());
        initTabs();

        // verticalOffset is zero when the bar is expanded and grows more negative as it collapses.
        // The title bar shows only at full collapse: with a scroll range of 300, an offset of -300
        // shows it and -299 hides it. The visibility checks avoid setting the same value on every
        // scroll step.
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int abs = -verticalOffset;
                if (abs != appBarLayout.getTotalScrollRange()) {
                    if(binding.titleBar.getVisibility() != View.GONE){
                        binding.titleBar.setVisibility(View.GONE);
                        binding.titleBarLine.setVisibility(View.GONE);
                    }
                }else{
                    if(binding.titleBar.getVisibility() != View.VISIBLE){
                        binding.titleBar.setVisibility(View.VISIBLE);
                        binding.titleBarLine.setVisibility(View.VISIBLE);
                    }
                }
                // The status bar style switches once the collapse distance reaches the y position
                // of the user-info block.
                setStatusBarStyle(false,abs >= binding.llUserInfo.getY());
            }
        });
    }
    /**
     * Must run after otherUid is set, because the three fragments receive it as an argument.
     */
    private void initTabs() {
        // One Bundle object is given to all three fragments, so each one is told it is showing
        // another user and which uid to show.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_other_user",true);
        bundle.putInt("other_uid",otherUid);
        fragments = new Fragment[]{new PostsFragment(),new CommentFragment(),new CollectFragment()};
        for(int i = 0;i < fragments.length;i++){
            fragments[i].setArguments(bundle);
        }
        // 添加TabLayout tab
        for (int i = 0; i < fragments.length; i++) {
            binding.tabLayout.addTab(binding.tabLayout.newTab());
        }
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
        // setupWithViewPager fills the TabLayout from the adapter, so tab titles come from
        // getPageTitle and follow the order of fragments.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // 监听
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabSelectedStyle(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabUnselectedStyle(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 加载样式
        for(int i = 0; i < fragments.length;i++){
            // Page 0 is the page shown first, so it starts bold and dark and the others start
            // gray. Later changes go through the listener registered above.
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            if(i == 0){
                setTabSelectedStyle(tab);
            }else {
                setTabUnselectedStyle(tab);
            }
            // Returning false leaves each touch unconsumed, so the tab's own click handling still
            // switches pages.
            tab.view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    /**
     * The text is read back as a plain string, which drops spans from the last styling, and is
     * then rebuilt over its whole length at 16dp, dark and bold. An empty title gets zero-length
     * spans.
     */
    private void setTabSelectedStyle(TabLayout.Tab tab) {
        if(tab == null || tab.getText() == null) return;
        String tabText = tab.getText().toString().trim();
        //构造一个SpannableString对象
        SpannableString ss = new SpannableString(tabText);
        //字体大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //文字颜色
        ForegroundColorSpan ds = new ForegroundColorSpan(Color.parseColor("#222222"));
        ss.setSpan(ds, 0, tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ss.setSpan(styleSpan,0,tabText.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(ss);
    }
    /**
     * Same rebuild as setTabSelectedStyle, but gray and in normal weight, so switching tabs only
     * swaps color and weight.
     */
    public void setTabUnselectedStyle(TabLayout.Tab tab) {
        if(tab == null || tab.getText() == null) return;
        String tabText = tab.getText().toString().trim();
        //构造一个SpannableString对象
        SpannableString ss = new SpannableString(tabText);
        //字体大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);
        ss.setSpan(ass, 0, tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //文字颜色
        ForegroundColorSpan ds = new ForegroundColorSpan(Color.parseColor("#999999"));
        ss.setSpan(ds, 0, tabText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        ss.setSpan(styleSpan,0,tabText.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(ss);
    }
}
