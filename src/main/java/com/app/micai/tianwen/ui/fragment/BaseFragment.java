/*
 * Creates the presenter once in onCreate and builds the view from a subclass ViewBinding. It then
 * runs initView and initData after the view exists. It also toggles a given loading view and owns
 * a lazily created progress dialog, which is dismissed along with the view.
 */
package com.app.micai.tianwen.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * Fragment 基类：创建时初始化 Presenter，视图创建后调用 initView 和 initData
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per instance, so the presenter survives view recreation.
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewBinding binding = createViewBinding(inflater, container, savedInstanceState);
        // A null binding means no view, and then onViewCreated, and so initView and initData, do
        // not run.
        return binding == null ? null : binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        initData();
    }

    public ViewBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    public void initPresenter() {
    }

    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    public void initData() {
    }

    /**
     * Only changes the passed view's visibility; it does not touch the progress dialog.
     */
    public void showLoading(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void hideLoading(View view) {
        view.setVisibility(View.GONE);
    }

    public void showProgress() {
        // No dialog is shown without a live, unfinished activity to host it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed with the view so the dialog does not outlive the screen.
        hideProgress();
        super.onDestroyView();
    }
}
