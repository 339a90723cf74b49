/*
 * Shows the permission dialogs as a titled, non-cancellable AlertDialog with a confirm button and
 * a cancel button, all through the private show method. The public methods differ only in the
 * message, in the confirm text and in which activity hosts the dialog: showPermissionApplyDialog
 * uses the one passed in, and the others use the top activity from ActivityUtils.
 */
package com.app.micai.tianwen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.app.micai.tianwen.listener.dialog.DialogButtonListener;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * 权限提示弹窗；没有 Activity 参数的显示在当前页面上
 */
public class DialogUtil {

    /**
     * 申请权限前的说明：点 confirmText 去申请，点取消放弃
     */
    public static void showPermissionApplyDialog(Activity activity, String msg, String confirmText,
                                                 DialogButtonListener confirm, DialogButtonListener cancel) {
        // Adapts each app listener to the platform one by passing it the clicked button, which is
        // looked up on the dialog by its which code.
        show(activity, msg, confirmText, (d, which) -> confirm.onClick(((AlertDialog) d).getButton(which)),
                (d, which) -> cancel.onClick(((AlertDialog) d).getButton(which)));
    }

    public static void showOpenSettingsDialog(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        showPermissionDeniedDialog("所需权限已被拒绝，请在“设置-应用-权限”中手动开启", ok, cancel);
    }

    public static void showPermissionRequestDialog(DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        show(ActivityUtils.getTopActivity(), "使用该功能需要相应的权限，是否重新申请？", "授权", ok, cancel);
    }

    public static void showPermissionDeniedDialog(String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        show(ActivityUtils.getTopActivity(), msg, "去设置", ok, cancel);
    }

    /**
     * 只能点按钮关闭，两个按钮的回调总有一个会到
     */
    private static void show(Activity activity, String msg, String okText,
                                    DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // With no activity, or with one that is finishing, nothing is shown and neither callback
        // runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("权限申请").setMessage(msg).setCancelable(false)
                .setPositiveButton(okText, ok).setNegativeButton("取消", cancel).show();
    }
}
