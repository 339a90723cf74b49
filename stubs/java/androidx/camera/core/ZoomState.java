// Stand-in for CameraX (see Camera).
package androidx.camera.core;

/**
 * Lacks CameraX's minimum and linear zoom.
 */
public class ZoomState {
    private final float zoomRatio, maxZoomRatio;

    public ZoomState(float zoomRatio, float maxZoomRatio) {
        this.zoomRatio = zoomRatio;
        this.maxZoomRatio = maxZoomRatio;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public float getMaxZoomRatio() {
        return maxZoomRatio;
    }
}
