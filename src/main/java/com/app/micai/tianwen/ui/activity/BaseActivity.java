/*
 * Runs a fixed setup sequence in onCreate through overridable hooks. It also offers a lazily
 * created loading dialog and a status-bar style helper.
 */
package com.app.micai.tianwen.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.micai.tianwen.utils.StatusBarUtil;

/**
 * 页面基类：创建内容视图后依次初始化 Presenter、状态栏、数据和监听
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so the binding exists when initData and initListener use it.
        setContentView(createContentView());
        initPresenter();
        // initStatusBar runs only when a subclass enables it; the default is off.
        if (isStatusBarEnabled()) {
            initStatusBar();
        }
        initData();
        initListener();
        onAfterInit();
    }

    public abstract View createContentView();

    public void initPresenter() {
    }

    public boolean isStatusBarEnabled() {
        return false;
    }

    public void initStatusBar() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void onAfterInit() {
    }

    public void onEmptyEvent() {
    }

    /**
     * translucent 时内容延伸到透明状态栏下，darkFont 时状态栏使用深色图标
     */
    public void setStatusBarStyle(boolean translucent, boolean darkFont) {
        if (translucent) {
            View decor = getWindow().getDecorView();
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // ORs in the flags so that any system UI flags already set are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        StatusBarUtil.setDarkFont(this, darkFont);
    }

    public void showLoading() {
        // A dialog shown for a finishing activity would attach to a window that is being torn
        // down, so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving its window.
        hideLoading();
        super.onDestroy();
    }
}
