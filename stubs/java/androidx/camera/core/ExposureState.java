// Stand-in for CameraX (see Camera).
package androidx.camera.core;

import android.util.Range;

public interface ExposureState {
    Range<Integer> getExposureCompensationRange();

    int getExposureCompensationIndex();
}
