/*
 * Applies the cancel, outside-touch and width settings each time the dialog starts, reading them
 * from overridable hooks.
 */
package com.app.micai.tianwen.ui.fragment;

import android.app.Dialog;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * 弹窗基类：是否可取消、点击外部是否关闭和宽度由子类决定
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(canCancel());
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCanceledOnTouchOutside(canDismissOnTouchOutside());
            // Height is always wrap content; getDialogWidth may return pixels or a LayoutParams
            // constant.
            dialog.getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean canCancel() {
        return true;
    }

    public boolean canDismissOnTouchOutside() {
        return true;
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
