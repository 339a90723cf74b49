/*
 * Loads three kinds of data for the planet page through ApiClient.get and hands each result to the
 * bound PlanetFragment, but only while isViewActive() is true. loadPlanetData must run first so
 * that moon requests use the right place, because it stores the lon and lat that loadMoons reuses;
 * before that call both are 0.0. Moon pages load in three modes. prev and next grow the list at
 * either end, and each is limited to one request in flight through loadingDirs. around replaces
 * the list and is never blocked.
 */
package app.common.core.module.presenter;

import com.app.micai.tianwen.entity.MoonEntity;
import com.app.micai.tianwen.entity.SpaceStationEntity;
import com.app.micai.tianwen.entity.StarPlanetEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.presenter.BasePresenter;
import com.app.micai.tianwen.ui.fragment.PlanetFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 星球页：星球数据、空间站过境、月相列表
 */
public class PlanetPresenter extends BasePresenter<PlanetFragment> {

    // 正在加载的月相方向（prev/next），滚动回调会重复触发，同一端只请求一次
    private final Set<String> loadingDirs = new HashSet<>();
    // 最近一次加载星球数据的坐标，月相请求按此地计算月亮高度
    private double lon, lat;

    /**
     * Builds a new mutable map on each call, so callers such as loadMoons can add their own keys
     * without touching another request's parameters.
     */
    public static Map<String, Object> coords(double lon, double lat) {
        Map<String, Object> params = new HashMap<>();
        params.put("lon", lon);
        params.put("lat", lat);
        return params;
    }

    public void loadPlanetData(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
        ApiClient.get("api/planet", coords(lon, lat), StarPlanetEntity.class, new ApiClient.Callback<StarPlanetEntity>() {
            @Override
            public void onSuccess(StarPlanetEntity data) {
                if (isViewActive()) {
                    view.bindPlanetData(data);
                    view.hideLoadingForPlanet();
                }
            }

            // 失败按空数据处理，加载层同样隐藏
            @Override
            public void onFailure(String message) {
                onSuccess(null);
            }
        });
    }

    public void loadSpaceStations(double lon, double lat) {
        ApiClient.get("api/spaceStations", coords(lon, lat), SpaceStationEntity.class, new ApiClient.Callback<SpaceStationEntity>() {
            @Override
            public void onSuccess(SpaceStationEntity data) {
                if (isViewActive()) {
                    view.updateSpaceStations(data);
                    view.hideLoadingForStation();
                }
            }

            @Override
            public void onFailure(String message) {
                // As with the planet request, a failure binds null, so updateSpaceStations has to
                // accept null data.
                onSuccess(null);
            }
        });
    }

    public void loadPreviousMoons(String time) {
        loadMoons(time, "prev");
    }

    public void loadNextMoons(String time) {
        loadMoons(time, "next");
    }

    public void loadMoonsByDate(String date) {
        loadMoons(date, "around");
    }

    private void loadMoons(String date, final String dir) {
        // add returns false when the same direction is already loading, so a second prev while the
        // first is pending stops here; around skips the set and always sends a request.
        if (!"around".equals(dir) && !loadingDirs.add(dir)) {
            return;
        }
        Map<String, Object> params = coords(lon, lat);
        params.put("date", date);
        params.put("dir", dir);
        ApiClient.get("api/moons", params, MoonEntity.class, new ApiClient.Callback<MoonEntity>() {
            @Override
            public void onSuccess(MoonEntity data) {
                // The direction is freed before the view check, so a response that arrives after
                // the view is gone still lets the next scroll request that end again.
                loadingDirs.remove(dir);
                if (!isViewActive()) {
                    return;
                }
                // Any direction other than prev or next, which here can only be around, replaces
                // the whole list.
                if ("prev".equals(dir)) {
                    view.prependMoonData(data);
                } else if ("next".equals(dir)) {
                    view.appendMoonData(data);
                } else {
                    view.setMoonData(data);
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure also frees the direction; no data reaches the view, and only the moon
                // loading layer is hidden.
                loadingDirs.remove(dir);
                if (isViewActive()) {
                    view.hideLoadingForMoon();
                }
            }
        });
    }
}
