/*
 * User-center page. Pull-to-refresh flags the session for a user reload and asks the host
 * MainActivity to refresh. setRefreshing and setSignState let the host drive the spinner and the
 * sign-in label. Both setters cache their value, so calls made before the view exists are replayed
 * in initView.
 */
package com.app.micai.tianwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.app.micai.tianwen.databinding.FragmentUserCenterBinding;
import com.app.micai.tianwen.ui.activity.MainActivity;

import com.blankj.utilcode.util.BarUtils;
import lib.app.core.common.config.SessionFlags;

/**
 * 我的：下拉刷新重新加载用户信息
 */
public class UserCenterFragment extends BaseFragment {
    private FragmentUserCenterBinding binding;
    private boolean refreshing;
    private String signState;

    @Override
    public ViewBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentUserCenterBinding.inflate(inflater, container, false);
        return binding;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View content = binding.layoutContent;
        // Adds the status bar height on top of the layout's own top padding rather than replacing
        // it.
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + BarUtils.getStatusBarHeight(), content.getPaddingRight(), content.getPaddingBottom());
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before refreshOnResume runs, and the host must be MainActivity
                // or the cast throws. The spinner keeps turning until setRefreshing(false) is
                // called.
                SessionFlags.needRefreshUser = true;
                ((MainActivity) getActivity()).refreshOnResume();
            }
        });
        // 视图创建前收到的状态
        setRefreshing(refreshing);
        setSignState(signState);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (binding != null) {
            binding.swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    public void setSignState(String signState) {
        this.signState = signState;
        if (binding != null) {
            // Only "1" reads as signed in; null or any other value shows 未签到.
            binding.tvSignState.setText("1".equals(signState) ? "已签到" : "未签到");
        }
    }

    public boolean isLightStatusBar() {
        return true;
    }
}
