// Stand-in for CameraX (see androidx.camera.core.Camera): opens one camera at a time for a lifecycle owner.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private Camera camera;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** Opens the selected lens afresh (zoom 1x, exposure 0) with these use cases; frames flow while owner is started. */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        unbindAll();
        camera = new Camera(selector.getLensFacing());
        camera.bind(owner, useCases);
        return camera;
    }

    public void unbindAll() {
        if (camera != null) {
            camera.unbind();
            camera = null;
        }
    }
}
