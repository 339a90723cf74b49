/*
 * Confirm/cancel dialog, by default asking for location permission, sized to 80% of the screen
 * width. The three texts are read only in onCreateView, so their setters take effect only if
 * called before the view is created. The listener is read at click time. Either button dismisses
 * first and then reports which one was pressed.
 */
package com.app.micai.tianwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.micai.tianwen.databinding.DialogRequestPermissionBinding;

import com.blankj.utilcode.util.ScreenUtils;
import lib.app.core.common.listener.DialogListener;

public class RequestPermissionDialog extends BaseDialogFragment {
    private String content = "需要获取您的位置权限，用于展示当前位置的天气、观星指数和行星位置";
    private String confirmText = "去授权";
    private String cancelText = "取消";
    private DialogListener listener;

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOnDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogRequestPermissionBinding binding = DialogRequestPermissionBinding.inflate(inflater, container, false);
        binding.tvContent.setText(content);
        binding.btnConfirm.setText(confirmText);
        binding.btnCancel.setText(cancelText);
        // One listener serves both buttons and tells them apart by comparing v with btnConfirm.
        // With no listener set, a click only dismisses.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null && v == binding.btnConfirm) {
                    listener.onConfirm(v);
                } else if (listener != null) {
                    listener.onCancel(v);
                }
            }
        };
        binding.btnConfirm.setOnClickListener(click);
        binding.btnCancel.setOnClickListener(click);
        return binding.getRoot();
    }

    @Override
    public int getDialogWidth() {
        // On a 1080-pixel-wide screen this gives 864; the cast drops any fraction.
        return (int) (ScreenUtils.getScreenWidth() * 0.8);
    }
}
