/*
 * A singleton storing one coordinate pair as strings in the default settings store, which has no
 * double type.
 */
package lib.app.core.common;

import com.blankj.utilcode.util.SPUtils;

/**
 * 最后一次成功定位的经纬度，保存在本地设置里
 */
public class LocationCache {
    private static final LocationCache INSTANCE = new LocationCache();

    public static LocationCache getInstance() {
        return INSTANCE;
    }

    public double getLongitude() {
        // Before any save this returns 0.0, which is the same as a real zero reading.
        return Double.parseDouble(SPUtils.getInstance().getString("cache_longitude", "0"));
    }

    public void setLongitude(double longitude) {
        // String.valueOf keeps every digit, so parseDouble reads back the same value.
        SPUtils.getInstance().put("cache_longitude", String.valueOf(longitude));
    }

    public double getLatitude() {
        return Double.parseDouble(SPUtils.getInstance().getString("cache_latitude", "0"));
    }

    public void setLatitude(double latitude) {
        SPUtils.getInstance().put("cache_latitude", String.valueOf(latitude));
    }
}
