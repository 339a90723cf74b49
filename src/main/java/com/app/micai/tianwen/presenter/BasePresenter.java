/*
 * Gives presenters a view reference, set by attachView, and a liveness check for asynchronous
 * callbacks.
 */
package com.app.micai.tianwen.presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class BasePresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * 页面仍可显示数据时为 true，回调到达时页面可能已经关闭
     */
    protected boolean isViewActive() {
        if (view instanceof Activity) {
            return !((Activity) view).isFinishing();
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).isAdded() && ((Fragment) view).getActivity() != null;
        }
        // Other view types, and a view never attached, are judged only by being non-null.
        return view != null;
    }
}
