// Stand-in for CameraX (see Camera): what the camera reports.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    ExposureState getExposureState();

    LiveData<ZoomState> getZoomState();
}
