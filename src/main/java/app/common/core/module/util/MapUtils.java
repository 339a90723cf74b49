/*
 * Places a marker view over an equirectangular world map at a given longitude and latitude,
 * waiting for the map's first layout while its width is still 0.
 */
package app.common.core.module.util;

import android.view.View;

/**
 * 在世界地图（等距圆柱投影）上标出经纬度
 */
public class MapUtils {

    public static void showLocation(final View mapView, final View marker, final double lon, final double lat) {
        if (mapView.getWidth() == 0) {
            // 尚未布局，布局完成后再放置
            mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    v.removeOnLayoutChangeListener(this);
                    showLocation(mapView, marker, lon, lat);
                }
            });
            return;
        }
        // 标记大小固定，按布局参数取一半居中
        float x = (float) ((lon + 180) / 360 * mapView.getWidth()) - marker.getLayoutParams().width / 2f;
        float y = (float) ((90 - lat) / 180 * mapView.getHeight()) - marker.getLayoutParams().height / 2f;
        // setX works in the parent's coordinates, so adding the map's own X and Y is right only
        // when marker and map share a parent.
        marker.setX(mapView.getX() + x);
        marker.setY(mapView.getY() + y);
        marker.setVisibility(View.VISIBLE);
    }
}
