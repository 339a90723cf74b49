package com.app.micai.tianwen.presenter;

import com.app.micai.tianwen.entity.ExtrasolarEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.ui.fragment.ExtrasolarFragment;

import java.util.HashMap;
import java.util.Map;

public class ExtrasolarPresenter extends BasePresenter<ExtrasolarFragment> {

    public void loadFirstPage(String type, String sort, int page, double lon, double lat) {
        load(type, sort, page, lon, lat, new ApiClient.Callback<ExtrasolarEntity>() {
            @Override
            public void onSuccess(ExtrasolarEntity data) {
                if (isViewActive()) {
                    view.showData(data.getData());
                }
            }

            @Override
            public void onFailure(String message) {
                if (isViewActive()) {
                    view.showLoadError();
                }
            }
        });
    }

    public void loadNextPage(String type, String sort, int page, double lon, double lat) {
        load(type, sort, page, lon, lat, new ApiClient.Callback<ExtrasolarEntity>() {
            @Override
            public void onSuccess(ExtrasolarEntity data) {
                if (isViewActive()) {
                    if (data.getData() != null) {
                        view.appendData(data.getData());
                    }
                    view.finishLoadMore();
                }
            }

            @Override
            public void onFailure(String message) {
                // showLoadError 先结束分页（可重试同一页），finishLoadMore 随后无效
                if (isViewActive()) {
                    view.showLoadError();
                    view.finishLoadMore();
                }
            }
        });
    }

    private void load(String type, String sort, int page, double lon, double lat, ApiClient.Callback<ExtrasolarEntity> cb) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("sort", sort);
        params.put("page", page);
        params.put("lon", lon);
        params.put("lat", lat);
        ApiClient.get("api/deepSky", params, ExtrasolarEntity.class, cb);
    }
}
