/*
 * Bundles a Location with a longitude and latitude kept apart from it. All three are fixed at
 * construction and only read afterwards.
 */
package com.app.micai.tianwen.entity;

import android.location.Location;

public class CustomLocationEntity {
    private final Location bdLocation;
    private final double cacheLongitude;
    private final double cacheLatitude;

    public CustomLocationEntity(Location bdLocation, double cacheLongitude, double cacheLatitude) {
        this.bdLocation = bdLocation;
        this.cacheLongitude = cacheLongitude;
        this.cacheLatitude = cacheLatitude;
    }

    public Location getBdLocation() { return bdLocation; }
    public double getCacheLongitude() { return cacheLongitude; }
    public double getCacheLatitude() { return cacheLatitude; }
}
