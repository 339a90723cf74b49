// Stand-in for CameraX (see Camera): hands the camera's frames to its SurfaceProvider.
package androidx.camera.core;

import android.graphics.Bitmap;

public class Preview extends UseCase {
    /** CameraX hands a Surface here; the stand-in hands each frame as a bitmap (shared: don't recycle it). */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    void deliver(Bitmap frame) {
        if (surfaceProvider != null) {
            surfaceProvider.onFrame(frame);
        }
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
