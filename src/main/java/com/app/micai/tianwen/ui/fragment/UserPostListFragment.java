/*
 * Base for paged post lists: a subclass picks the post type, and the user comes from the
 * "other_uid" argument, or is null without arguments. Page 1 loads in initData, on a tap on the
 * message view, or through onPageRequested. Later pages are asked for by PagingRecyclerView at the
 * list's end. PostPresenter answers through PostListView callbacks: onLoadingChanged brackets each
 * request, and onPostsLoaded in between marks success.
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

import com.app.micai.tianwen.adapter.PostListAdapter;
import com.app.micai.tianwen.databinding.FragmentPostListBinding;
import com.app.micai.tianwen.entity.TopicIndexEntity;
import com.app.micai.tianwen.ui.view.PagingRecyclerView;

import java.util.List;

import com.blankj.utilcode.util.SizeUtils;
import lib.app.base.core.contract.PostListView;
import lib.app.base.core.presenter.PostPresenter;

/**
 * A paged list of posts, newest first, of one type; the user is the arguments' "other_uid" (the
 * community feed has no arguments).
 */
public abstract class UserPostListFragment extends BaseFragment implements PostListView, PagingRecyclerView.PagingListener {

    protected FragmentPostListBinding binding;
    private PostPresenter presenter;
    private PostListAdapter adapter;
    /**
     * Page of the most recent request; onPostsLoaded uses it to tell page 1 from later pages.
     */
    private int page;
    // Until a page arrives, the request counts as failed
    private boolean failed;

    // "0" everyone's posts, "1" the user's posts, "2" posts they commented on, "3" their collection
    protected abstract String getType();

    @Override
    public void initPresenter() {
        presenter = new PostPresenter();
        presenter.attachView(this);
    }

    @Override
    public ViewBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentPostListBinding.inflate(inflater, container, false);
        return binding;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        adapter = new PostListAdapter();
        // Two staggered columns; this fragment is the paging listener, so reaching the bottom
        // calls onPageRequested with the next page.
        binding.recyclerView.setAdapterWithPaging(adapter, new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL), this);
        // Cards as on the home page: 10dp apart, 15dp between rows (the list has 10dp end padding)
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(SizeUtils.dp2px(10), 0, 0, SizeUtils.dp2px(15));
            }
        });
        binding.tvEmpty.setOnClickListener(v -> onPageRequested(1));
    }

    @Override
    public void initData() {
        onPageRequested(1);
    }

    @Override
    public void onPageRequested(int page) {
        this.page = page;
        Bundle args = getArguments();
        // When arguments exist without "other_uid", getInt returns 0 and the user is sent as "0".
        presenter.loadPosts(args == null ? null : String.valueOf(args.getInt("other_uid")), getType(), "1", page, null);
    }

    @Override
    public void onPostsLoaded(List list, boolean hasMore, boolean isEmpty) {
        // Clearing failed here is what marks the request as succeeded when loading ends, so this
        // callback has to arrive before onLoadingChanged(false, ...).
        failed = false;
        if (page > 1) {
            // Pages after the first go to PostListView's static onPostsLoaded helper instead of
            // replacing the list.
            PostListView.onPostsLoaded(this, list, hasMore, isEmpty);
            return;
        }
        // Page 1 replaces whatever was shown, so a retry or refresh does not duplicate cards.
        adapter.setData(list);
        if (isEmpty) showMessage("暂无内容");
    }

    @Override
    public void onTopicsLoaded(List<TopicIndexEntity.DataBean> list) {
        adapter.addData(list);
    }

    @Override
    public void onLoadingChanged(boolean loading, boolean isFirstPage) {
        // Every request start sets failed. For page 1 the message is hidden and the progress bar
        // shown.
        if (loading) {
            failed = true;
            if (isFirstPage) {
                hideLoading(binding.tvEmpty);
                showLoading(binding.pbLoading);
            }
            return;
        }
        hideLoading(binding.pbLoading);
        // If page 1 ends without data, the retry message stays up. Every other end, including a
        // failed later page, lets the list clear its loading flag so the next scroll to the bottom
        // asks again.
        if (failed && isFirstPage) {
            showMessage("加载失败，点击重试");
        } else {
            // 失败或空页时页码不变，下次到底部重试
            onLoadMoreFinished();
        }
    }

    @Override
    public void onLoadMoreFinished() {
        binding.recyclerView.finishLoadMore();
    }

    private void showMessage(String text) {
        binding.tvEmpty.setText(text);
        showLoading(binding.tvEmpty);
    }
}
