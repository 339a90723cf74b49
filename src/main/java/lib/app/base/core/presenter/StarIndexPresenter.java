/*
 * Fetches the star index for a position, caches it, and drives the HomeView through its start,
 * result and finished callbacks.
 */
package lib.app.base.core.presenter;

import com.app.micai.tianwen.entity.StarIndexEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.presenter.BasePresenter;

import java.util.Map;

import app.common.core.module.presenter.PlanetPresenter;
import lib.app.base.core.DataCache;
import lib.app.base.core.contract.HomeView;

public class StarIndexPresenter extends BasePresenter<HomeView> {

    public void loadStarIndex(double lon, double lat) {
        if (isViewActive()) {
            view.onLoadStarted();
        }
        // The query parameters come from the shared coords helper of the other PlanetPresenter.
        Map<String, Object> params = PlanetPresenter.coords(lon, lat);
        ApiClient.get("api/starIndex", params, StarIndexEntity.class, new ApiClient.Callback<StarIndexEntity>() {
            @Override
            public void onSuccess(StarIndexEntity data) {
                // The result is cached before the view check, so one that arrives after the page
                // is gone is still kept for the next launch.
                DataCache.getInstance().setStarIndexData(data.getData());
                if (isViewActive()) {
                    view.onDataRefreshSucceeded(data.getData());
                    view.onLoadFinished();
                }
            }

            @Override
            public void onFailure(String message) {
                if (isViewActive()) {
                    view.onDataRefreshFailed();
                    // onLoadFinished follows both outcomes.
                    view.onLoadFinished();
                }
            }
        });
    }
}
