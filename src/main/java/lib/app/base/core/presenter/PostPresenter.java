/*
 * Loads one page of posts with the given filters and reports the loading state and the results to
 * a PostListView.
 */
package lib.app.base.core.presenter;

import com.app.micai.tianwen.entity.TopicIndexEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.app.base.core.contract.PostListView;

public class PostPresenter extends BasePresenter<PostListView> {

    public void loadPosts(String uid, String type, String sort, int page, String keyword) {
        // Pages are numbered from 1, and the flag is captured so that both callbacks report the
        // same kind of page.
        boolean firstPage = page == 1;
        if (isViewActive()) {
            view.onLoadingChanged(true, firstPage);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("type", type);
        params.put("sort", sort);
        params.put("page", page);
        params.put("keyword", keyword);
        ApiClient.get("api/posts", params, TopicIndexEntity.class, new ApiClient.Callback<TopicIndexEntity>() {
            @Override
            public void onSuccess(TopicIndexEntity data) {
                if (!isViewActive()) {
                    return;
                }
                // A missing list becomes an empty one, so the view gets isEmpty true instead of
                // null.
                List<TopicIndexEntity.DataBean> list = data.getData() == null ? new ArrayList<>() : data.getData();
                view.onPostsLoaded(list, data.isHasMore(), list.isEmpty());
                // Loading ends after the results are handed over, so the view already has the page
                // when onLoadingChanged(false) arrives.
                view.onLoadingChanged(false, firstPage);
            }

            @Override
            public void onFailure(String message) {
                // A failure ends loading but delivers no list.
                if (isViewActive()) {
                    view.onLoadingChanged(false, firstPage);
                }
            }
        });
    }
}
