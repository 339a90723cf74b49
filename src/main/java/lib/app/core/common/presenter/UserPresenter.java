/*
 * Loads the signed-in user's info for MainActivity, and reports null when nobody is signed in.
 */
package lib.app.core.common.presenter;

import android.text.TextUtils;

import com.app.micai.tianwen.entity.UserEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.presenter.BasePresenter;
import com.app.micai.tianwen.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import common.app.main.core.UserManager;

public class UserPresenter extends BasePresenter<MainActivity> {

    public void loadUserInfo() {
        String uid = UserManager.getInstance().getUid();
        // 未登录不请求
        if (TextUtils.isEmpty(uid)) {
            // Reported synchronously and without the isViewActive check, so call this only while
            // the activity is attached. Here null means signed out.
            view.onUserInfoLoaded(null);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The session uid from settings is the only parameter.
        params.put("uid", uid);
        ApiClient.get("api/user/info", params, UserEntity.class, new ApiClient.Callback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                if (isViewActive()) {
                    view.onUserInfoLoaded(data);
                }
            }

            @Override
            public void onFailure(String message) {
                if (isViewActive()) {
                    // A failure passes no message, so the activity only learns that the load
                    // failed.
                    view.onUserInfoFailed();
                }
            }
        });
    }
}
