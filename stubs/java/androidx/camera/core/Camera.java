// Stand-in for CameraX (androidx.camera, served by no registry). The camera device is not rebuilt: a Camera
// draws a generated night sky (a gradient with a few stars) as its picture, applies zoom and exposure to it
// and hands it to the bound Preview every 100 ms while its lifecycle owner is started.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Camera implements CameraControl, CameraInfo, ExposureState {
    private static final int W = 480, H = 640;
    /**
     * The range is fixed at -12..12 in this stub, while CameraX reports each device's own exposure
     * range.
     */
    private static final Range<Integer> EXPOSURE_RANGE = new Range<>(-12, 12);
    private final int lensFacing;
    /**
     * Zoom starts at 1x with a fixed 8x maximum here; in CameraX the minimum and maximum come from
     * the device.
     */
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(new ZoomState(1f, 8f));
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UseCase> useCases = new ArrayList<>();
    private LifecycleOwner owner;
    private int exposureIndex;
    private Bitmap frame;

    private final Runnable tick = () -> {
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                ((Preview) useCase).deliver(frame());
            }
        }
        handler.postDelayed(this.tick, 100);
    };
    // frames flow from the owner's start to its stop; its end unbinds
    private final LifecycleEventObserver observer = (source, event) -> {
        handler.removeCallbacks(tick);
        if (event == Lifecycle.Event.ON_DESTROY) {
            unbind();
        } else if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            handler.post(tick);
        }
    };

    public Camera(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public CameraControl getCameraControl() {
        return this;
    }

    public CameraInfo getCameraInfo() {
        return this;
    }

    /** Attaches the use cases (ProcessCameraProvider.bindToLifecycle) and starts the frames. */
    public void bind(LifecycleOwner owner, UseCase... cases) {
        this.owner = owner;
        for (UseCase useCase : cases) {
            useCase.camera = this;
            useCases.add(useCase);
        }
        owner.getLifecycle().addObserver(observer);
    }

    public void unbind() {
        owner.getLifecycle().removeObserver(observer);
        handler.removeCallbacks(tick);
        for (UseCase useCase : useCases) {
            useCase.camera = null;
        }
        useCases.clear();
    }

    /** The current picture: the sky through the zoom, brighter or darker by 1/6 EV an exposure step. */
    public synchronized Bitmap frame() {
        if (frame == null) {
            frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            float zoom = zoomState.getValue().getZoomRatio(), gain = (float) Math.pow(2, exposureIndex / 6.0);
            canvas.scale(zoom, zoom, W / 2f, H / 2f);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setScale(gain, gain, gain, 1);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            int horizon = lensFacing == CameraSelector.LENS_FACING_BACK ? 0xFF34407A : 0xFF5A3050;
            paint.setShader(new LinearGradient(0, 0, 0, H, 0xFF02041A, horizon, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, W, H, paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            Random random = new Random(lensFacing);
            for (int i = 0; i < 40; i++) {
                canvas.drawCircle(random.nextFloat() * W, random.nextFloat() * H * 0.8f, 1 + random.nextFloat() * 2, paint);
            }
        }
        return frame;
    }

    /**
     * This completes at once without focusing, unlike CameraX, whose future completes when the
     * focus run ends and carries a FocusMeteringResult rather than Void.
     */
    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        // a generated picture is always sharp
        return Futures.immediateFuture(null);
    }

    @Override
    public synchronized ListenableFuture<Integer> setExposureCompensationIndex(int index) {
        if (!EXPOSURE_RANGE.contains(index)) {
            return Futures.immediateFailedFuture(new IllegalArgumentException("exposure index out of range: " + index));
        }
        exposureIndex = index;
        frame = null;
        return Futures.immediateFuture(index);
    }

    @Override
    public synchronized ListenableFuture<Void> setZoomRatio(float ratio) {
        float max = zoomState.getValue().getMaxZoomRatio();
        // Ratios below 1 fail here, even though CameraX accepts ratios down to the device's
        // minimum zoom, which can be under 1.
        if (ratio < 1f || ratio > max) {
            return Futures.immediateFailedFuture(new IllegalArgumentException("zoom ratio out of range: " + ratio));
        }
        zoomState.setValue(new ZoomState(ratio, max));
        frame = null;
        return Futures.immediateFuture(null);
    }

    @Override
    public ExposureState getExposureState() {
        return this;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public Range<Integer> getExposureCompensationRange() {
        return EXPOSURE_RANGE;
    }

    @Override
    public int getExposureCompensationIndex() {
        return exposureIndex;
    }
}
