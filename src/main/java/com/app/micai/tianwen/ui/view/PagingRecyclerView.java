package com.app.micai.tianwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到列表底部时请求下一页（2、3…）；返回空页后不再请求，直到数据被整体替换。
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
    private boolean noMore;

    public PagingRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PagingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                Adapter<?> adapter = getAdapter();
                if (listener == null || loading || noMore || adapter == null || adapter.getItemCount() == 0
                        || canScrollVertically(1)) {
                    return;
                }
                loading = true;
                countAtRequest = adapter.getItemCount();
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
                    noMore = false;
                }
            }
        });
        setAdapter(adapter);
    }

    public void finishLoadMore() {
        if (!loading) {
            return;
        }
        loading = false;
        if (getAdapter() != null && getAdapter().getItemCount() > countAtRequest) {
            page++;
        } else {
            noMore = true;
        }
    }

    // 失败：结束加载，下次滑到底部再请求同一页
    public void loadFailed() {
        loading = false;
    }
}
