/*
 * Loads another user's profile and the follow relation to them, and follows or unfollows them,
 * reporting each result to the attached OtherUserView. Every request sends the pair built by
 * params. Every callback checks isViewActive first, so a response that arrives after the page has
 * gone is dropped. follow and unfollow share changeFollow, and the two differ only in the path and
 * in which pair of view callbacks is called.
 */
package common.app.main.core.presenter;

import com.app.micai.tianwen.entity.FollowResultEntity;
import com.app.micai.tianwen.entity.OtherUserEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

import common.app.main.core.UserManager;
import common.app.main.core.view.OtherUserView;

public class OtherUserPresenter extends BasePresenter<OtherUserView> {

    /**
     * A failure passes no message to the view, so the page only learns that loading failed.
     */
    public void loadUserInfo(int uid) {
        ApiClient.get("api/user/other", params(uid), OtherUserEntity.class, new ApiClient.Callback<OtherUserEntity>() {
            @Override
            public void onSuccess(OtherUserEntity data) {
                if (isViewActive()) view.onLoadUserInfo(data.getData());
            }

            @Override
            public void onFailure(String message) {
                if (isViewActive()) view.onLoadUserInfoFailed();
            }
        });
    }

    public void follow(int uid) {
        changeFollow("api/user/follow", uid, true);
    }

    public void unfollow(int uid) {
        changeFollow("api/user/unfollow", uid, false);
    }

    private void changeFollow(String path, int uid, boolean follow) {
        // Both directions parse the same FollowResultEntity, and the follow flag captured here
        // picks the follow or unfollow callbacks for both outcomes.
        ApiClient.post(path, params(uid), FollowResultEntity.class, new ApiClient.Callback<FollowResultEntity>() {
            @Override
            public void onSuccess(FollowResultEntity data) {
                if (!isViewActive()) return;
                if (follow) view.onFollowSuccess(data.getData());
                else view.onUnfollowSuccess(data.getData());
            }

            @Override
            public void onFailure(String message) {
                if (!isViewActive()) return;
                if (follow) view.onFollowFailed();
                else view.onUnfollowFailed();
            }
        });
    }

    public void loadFollowState(int uid) {
        ApiClient.get("api/user/followState", params(uid), FollowResultEntity.class, new ApiClient.Callback<FollowResultEntity>() {
            @Override
            public void onSuccess(FollowResultEntity data) {
                // Only the return type code of the result reaches the view, not the whole bean.
                if (isViewActive()) view.onOtherUserFollowStateLoad(data.getData().getReturnType());
            }

            @Override
            public void onFailure(String message) {
                if (isViewActive()) view.onOtherUserFollowStateLoadFailed();
            }
        });
    }

    // The target user and the signed-in user, as the server reads them
    private Map<String, Object> params(int uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // This is an empty string when nobody is signed in, because UserManager's default uid is
        // empty.
        params.put("me", UserManager.getInstance().getUid());
        return params;
    }
}
