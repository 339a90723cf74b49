// Stand-in for CameraX (see Camera): the camera's controls.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);

    /** Fails with IllegalArgumentException outside getExposureCompensationRange(). */
    ListenableFuture<Integer> setExposureCompensationIndex(int index);

    /** Fails with IllegalArgumentException outside 1 .. the maximum zoom ratio. */
    ListenableFuture<Void> setZoomRatio(float ratio);
}
