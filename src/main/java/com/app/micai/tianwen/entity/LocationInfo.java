/*
 * Pairs a CustomLocationEntity with an int type; both are fixed at construction.
 */
package com.app.micai.tianwen.entity;

public class LocationInfo {
    private final CustomLocationEntity locationEntity;
    private final int type;

    public LocationInfo(CustomLocationEntity locationEntity, int type) {
        this.locationEntity = locationEntity;
        this.type = type;
    }

    public CustomLocationEntity getLocationEntity() { return locationEntity; }
    public int getType() { return type; }
}
