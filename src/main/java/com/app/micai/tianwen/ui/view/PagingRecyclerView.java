/*
 * RecyclerView that asks its PagingListener for page + 1 each time it is scrolled to the bottom
 * with a non-empty adapter and no request pending. finishLoadMore advances the page only if the
 * item count grew since the request. A full data change while idle restarts paging at 1.
 */
package com.app.micai.tianwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到列表底部时请求下一页（2、3…）；空页或失败后页码不变，下次到底部再请求同一页。
 */
public class PagingRecyclerView extends RecyclerView {

    public interface PagingListener {
        void onPageRequested(int page);
    }

    private PagingListener listener;
    // 已加载到的页码
    private int page = 1;
    private int countAtRequest;
    private boolean loading;

    public PagingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) false means the end is reached; the loading flag blocks
                // repeat requests from further scroll events.
                if (listener == null || loading || getAdapter().getItemCount() == 0 || canScrollVertically(1)) {
                    return;
                }
                loading = true;
                countAtRequest = getAdapter().getItemCount();
                listener.onPageRequested(page + 1);
            }
        });
    }

    public void setAdapterWithPaging(Adapter<?> adapter, LayoutManager layoutManager, PagingListener pagingListener) {
        listener = pagingListener;
        setLayoutManager(layoutManager);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // 数据整体替换（重新加载第一页），从头分页
                if (!loading) {
                    page = 1;
                }
            }
        });
        setAdapter(adapter);
    }

    public void finishLoadMore() {
        // With page 1 showing 20 items, page 2 is requested: if 20 more arrive the page becomes 2,
        // and if none arrive it stays 1 and the next bottom scroll asks for 2 again.
        if (loading && getAdapter().getItemCount() > countAtRequest) {
            page++;
        }
        loading = false;
    }

    public void loadFailed() {
        loading = false;
    }
}
