/*
 * Loads stargazing data for a position and binds it to StargazingFragment.
 */
package support.app.common.base.presenter;

import com.app.micai.tianwen.entity.StargazingEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.presenter.BasePresenter;
import com.app.micai.tianwen.ui.fragment.StargazingFragment;

/**
 * 天文观赏页数据
 */
public class PlanetPresenter extends BasePresenter<StargazingFragment> {

    public void loadStargazing(double lon, double lat) {
        // The other PlanetPresenter is named in full because importing it would clash with this
        // class's own name.
        ApiClient.get("api/stargazing", app.common.core.module.presenter.PlanetPresenter.coords(lon, lat), StargazingEntity.class, new ApiClient.Callback<StargazingEntity>() {
            @Override
            public void onSuccess(StargazingEntity data) {
                if (isViewActive()) {
                    view.bindData(data);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure binds null through the success path, so bindData must accept null as
                // meaning no data.
                onSuccess(null);
            }
        });
    }
}
