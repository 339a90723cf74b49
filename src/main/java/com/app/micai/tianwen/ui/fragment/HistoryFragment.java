/*
 * Shows history entries in a two-column staggered grid and asks the presenter for them each time
 * the fragment resumes. showHistory shows the empty view when there are no entries, skips a list
 * equal to the one already shown, and otherwise creates the adapter on the first result for each
 * view or passes the new data to the existing one. createViewBinding resets the adapter and the
 * shown list, so a recreated view is filled again.
 */
package com.app.micai.tianwen.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.app.micai.tianwen.adapter.HistoryAdapter;
import com.app.micai.tianwen.databinding.FragmentHistoryBinding;
import com.app.micai.tianwen.entity.History;
import com.app.micai.tianwen.presenter.HistoryPresenter;
import com.app.micai.tianwen.view.PlanetView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements PlanetView {

    private HistoryPresenter presenter;
    private FragmentHistoryBinding binding;
    private HistoryAdapter adapter;
    /**
     * This starts empty with each view, so the first non-empty result always differs and gets
     * shown.
     */
    private List<History> histories = new ArrayList<>();

    @Override
    public ViewBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the adapter and the shown list together, so the equality check cannot skip the
        // first result for this view.
        binding = FragmentHistoryBinding.inflate(inflater, container, false);
        adapter = null;
        histories = new ArrayList<>();
        return binding;
    }

    @Override
    public void initView(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        // Added once per view, giving every item 5 dp below it and 5 dp on its left.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = SizeUtils.dp2px(5);
                outRect.left = SizeUtils.dp2px(5);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries again on every resume, so entries changed while the fragment was hidden appear
        // on return.
        loadHistory();
    }

    private void loadHistory() {
        presenter.queryHistory();
    }

    public void showHistory(List<History> histories) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A null or empty result shows the empty view and keeps the stored list and adapter as
            // they were.
            if (CollectionUtils.isEmpty(histories)) {
                binding.emptyView.showEmpty();
                return;
            } else {
                binding.emptyView.setVisibility(View.GONE);
            }
            // Same entries as the list already shown: nothing to update
            if (this.histories.equals(histories)) {
                return;
            }
            // Stores the list it receives by reference, and later calls compare against that same
            // object.
            this.histories = histories;
            if (adapter != null) {
                adapter.setData(binding.recyclerView, histories, true);
            } else {
                // Two vertical columns, where items of different heights stack without row
                // alignment.
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                binding.recyclerView.setLayoutManager(manager);
                adapter = new HistoryAdapter(this.histories);
                binding.recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void initPresenter() {
        // The presenter is created here and attaches this fragment; loadHistory calls it on every
        // resume.
        presenter = new HistoryPresenter();
        presenter.attachView(this);
    }
}
