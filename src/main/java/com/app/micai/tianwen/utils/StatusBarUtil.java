/*
 * Makes the status bar transparent with a colored view behind it, switches dark status bar icons
 * on or off, and reports the bar height.
 */
package com.app.micai.tianwen.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;

public class StatusBarUtil {

    /**
     * 状态栏透明并在顶部放一块状态栏高度的色块，返回该色块；不支持深色字体的系统用 lowApiColorRes
     */
    public static View setStatusBarColor(Activity activity, int colorRes, int lowApiColorRes) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // Replaces all existing system UI flags, including the light-status-bar flag, so call
        // setDarkFont after this method.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        View bar = new View(activity);
        // Dark status bar icons need API 23, so older systems get lowApiColorRes instead.
        bar.setBackgroundColor(ContextCompat.getColor(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? colorRes : lowApiColorRes));
        ((ViewGroup) window.getDecorView()).addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity), Gravity.TOP));
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).setFitsSystemWindows(true);
        // Each call adds another bar view to the decor view, so call it once per activity.
        return bar;
    }

    public static void setDarkFont(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes here, and the other flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        // The context is not used, because BarUtils reads the height itself.
        return BarUtils.getStatusBarHeight();
    }
}
