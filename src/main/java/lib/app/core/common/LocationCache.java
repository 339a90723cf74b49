package lib.app.core.common;

import f.b.a.c.a1;

/**
 * 最后一次成功定位的经纬度，保存在本地设置里
 */
public class LocationCache {
    private static final LocationCache INSTANCE = new LocationCache();

    public static LocationCache getInstance() {
        return INSTANCE;
    }

    public double getLongitude() {
        return Double.parseDouble(a1.i().r("cache_longitude", "0"));
    }

    public void setLongitude(double longitude) {
        a1.i().z("cache_longitude", String.valueOf(longitude));
    }

    public double getLatitude() {
        return Double.parseDouble(a1.i().r("cache_latitude", "0"));
    }

    public void setLatitude(double latitude) {
        a1.i().z("cache_latitude", String.valueOf(latitude));
    }
}
