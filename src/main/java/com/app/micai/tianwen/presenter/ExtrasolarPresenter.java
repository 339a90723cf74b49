/*
 * Loads pages of deep-sky objects for a position, filter and sort order, and hands them to
 * ExtrasolarFragment. Both public entry points call load. The first flag chooses between showData
 * and the pair appendData and finishLoadMore.
 */
package com.app.micai.tianwen.presenter;

import com.app.micai.tianwen.entity.ExtrasolarEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.ui.fragment.ExtrasolarFragment;

import java.util.Map;

import app.common.core.module.presenter.PlanetPresenter;

public class ExtrasolarPresenter extends BasePresenter<ExtrasolarFragment> {

    public void loadFirstPage(String type, String sort, int page, double lon, double lat) {
        load(type, sort, page, lon, lat, true);
    }

    public void loadNextPage(String type, String sort, int page, double lon, double lat) {
        load(type, sort, page, lon, lat, false);
    }

    private void load(String type, String sort, int page, double lon, double lat, boolean first) {
        // Starts from the map that PlanetPresenter.coords returns and adds type, sort and page;
        // ApiClient's encoding drops any null values among these.
        Map<String, Object> params = PlanetPresenter.coords(lon, lat);
        params.put("type", type);
        params.put("sort", sort);
        params.put("page", page);
        ApiClient.get("api/deepSky", params, ExtrasolarEntity.class, new ApiClient.Callback<ExtrasolarEntity>() {
            @Override
            public void onSuccess(ExtrasolarEntity data) {
                // The reply may arrive after the fragment is detached, so nothing is touched then.
                if (!isViewActive()) {
                    return;
                }
                if (first) {
                    view.showData(data.getData());
                } else {
                    view.appendData(data.getData());
                    view.finishLoadMore();
                }
            }

            @Override
            public void onFailure(String message) {
                // showLoadError 也结束分页，下次到底部重试同一页
                if (isViewActive()) {
                    view.showLoadError();
                }
            }
        });
    }
}
