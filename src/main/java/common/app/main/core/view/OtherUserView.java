/*
 * Callbacks for OtherUserPresenter, with one success and one failure method for each request: user
 * info, follow, unfollow and follow state.
 */
package common.app.main.core.view;

import com.app.micai.tianwen.entity.FollowResultEntity;
import com.app.micai.tianwen.entity.OtherUserEntity;
import com.app.micai.tianwen.view.PlanetView;

public interface OtherUserView extends PlanetView {
    void onLoadUserInfo(OtherUserEntity.DataBean dataBean);

    void onLoadUserInfoFailed();

    void onFollowSuccess(FollowResultEntity.DataBean entity);

    void onFollowFailed();

    void onUnfollowSuccess(FollowResultEntity.DataBean entity);

    void onUnfollowFailed();

    /**
     * Receives the return type code from the follow-state result.
     */
    void onOtherUserFollowStateLoad(int isFollow);

    void onOtherUserFollowStateLoadFailed();
}
