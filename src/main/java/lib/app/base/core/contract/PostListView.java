/*
 * PostPresenter calls onLoadingChanged(true) first. On success it then calls onPostsLoaded
 * followed by onLoadingChanged(false), and on failure it calls only onLoadingChanged(false).
 */
package lib.app.base.core.contract;

import com.app.micai.tianwen.entity.TopicIndexEntity;

import java.util.List;

/**
 * 帖子列表页面的回调；静态方法是各页面共用的处理。
 */
public interface PostListView {
    void onPostsLoaded(List list, boolean hasMore, boolean isEmpty);

    void onLoadingChanged(boolean loading, boolean isFirstPage);

    void onLoadMoreFinished();

    void onTopicsLoaded(List<TopicIndexEntity.DataBean> list);

    // 非空的一页交给页面追加
    @SuppressWarnings("unchecked")
    static void onPostsLoaded(PostListView view, List list, boolean hasMore, boolean isEmpty) {
        // hasMore is not used here, and only emptiness decides.
        if (!isEmpty) {
            view.onTopicsLoaded(list);
        }
    }

    // 加载结束时结束上拉加载状态（空页时列表据此停止分页）
    static void onLoadingChanged(PostListView view, boolean loading, boolean isFirstPage) {
        // Runs for first pages too, because isFirstPage is not checked.
        if (!loading) {
            view.onLoadMoreFinished();
        }
    }
}
