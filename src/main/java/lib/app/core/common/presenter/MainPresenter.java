/*
 * Asks the server for version info and hands the whole entity to the listener.
 */
package lib.app.core.common.presenter;

import com.app.micai.tianwen.entity.CheckVersionEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.presenter.BasePresenter;

import lib.app.core.common.listener.VersionCheckListener;

public class MainPresenter extends BasePresenter<VersionCheckListener> {

    //检查新版本，失败时不提示
    public void checkVersion() {
        // No query parameters are sent.
        ApiClient.get("api/version", null, CheckVersionEntity.class, new ApiClient.Callback<CheckVersionEntity>() {
            @Override
            public void onSuccess(CheckVersionEntity data) {
                if (isViewActive()) {
                    // Called on every success, and deciding whether an update exists is left to
                    // the listener.
                    view.showUpdate(data);
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
