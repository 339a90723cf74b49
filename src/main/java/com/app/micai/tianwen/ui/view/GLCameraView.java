/*
 * View that displays the newest Bitmap passed to onFrame, scaled to cover the view and then by
 * glZoom, and flipped for the front lens. Frames are dropped while paused; setState or onPause
 * pauses, and regaining window focus resumes. While recording, each shown frame is also rendered
 * unmirrored at a reduced size and appended as a JPEG to the open stream. captureFrame renders
 * unmirrored at view size.
 */
package com.app.micai.tianwen.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.blankj.utilcode.util.LogUtils;

/**
 * 相机预览：铺满显示最新一帧（居中裁剪，再放大 glZoom 倍），前置镜头镜像；可截取当前画面、录像。
 * 录像把帧依次以 JPEG 写进 .mp4 文件：真正的 MP4 编码是设备编码器的事，这里没有编码器
 */
public class GLCameraView extends View implements Preview.SurfaceProvider {

    public interface OnFrameCapturedListener {
        void onFrameCaptured(Bitmap bitmap);
    }

    private final boolean mirror;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    private boolean paused;
    private float glZoom = 1f;
    private OutputStream recorder;
    private int recordWidth, recordHeight;

    public GLCameraView(Context context, int lensFacing) {
        super(context);
        mirror = lensFacing == CameraSelector.LENS_FACING_FRONT;
    }

    public void bindPreview(Preview preview) {
        preview.setSurfaceProvider(this);
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (paused) {
            return;
        }
        // The frame is kept by reference and drawn later in onDraw, but recording encodes it right
        // away inside this call.
        this.frame = frame;
        invalidate();
        if (recorder != null) {
            // Quality-80 JPEGs are written back to back into one stream until stopRecord closes
            // it.
            render(recordWidth, recordHeight).compress(Bitmap.CompressFormat.JPEG, 80, recorder);
        }
    }

    /**
     * paused 时画面停在最后一帧，直到窗口重新得到焦点（只暂停没停止时，如透明的权限页盖过）
     */
    public void setState(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            paused = false;
        }
    }

    public void setGlZoom(float glZoom) {
        this.glZoom = glZoom;
        invalidate();
    }

    /**
     * 屏幕上的画面（视图大小，已放大 glZoom 倍），还没有画面时为 null
     */
    public void captureFrame(OnFrameCapturedListener listener) {
        listener.onFrameCaptured(frame == null ? null : render(getWidth(), getHeight()));
    }

    public void startRecord(String path, int width, int height) {
        try {
            // If the file can't be opened, recorder and the record sizes stay as they were.
            recorder = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            LogUtils.dTag("GLCameraView", e);
            return;
        }
        // 屏幕比例，长边约 640
        int scale = Math.max(1, Math.max(width, height) / 640);
        recordWidth = width / scale;
        recordHeight = height / scale;
    }

    /**
     * release 时（页面停止或隐藏）同时放掉当前帧
     */
    public void stopRecord(boolean release) {
        if (recorder != null) {
            try {
                recorder.close();
            } catch (IOException e) {
                LogUtils.dTag("GLCameraView", e);
            }
            recorder = null;
        }
        // With no frame, onDraw draws nothing and captureFrame reports null until a new frame
        // arrives.
        if (release) {
            frame = null;
        }
    }

    public void onPause() {
        paused = true;
        stopRecord(true);
    }

    private Bitmap render(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(bitmap), width, height, false);
        return bitmap;
    }

    private void drawFrame(Canvas canvas, int width, int height, boolean mirror) {
        // Cover scaling: a 480x640 frame in a 1080x1920 view takes max(2.25, 3.0) = 3, so it is
        // 1440 wide and 180 px are cut from each side, before glZoom is applied.
        float scale = Math.max((float) width / frame.getWidth(), (float) height / frame.getHeight()) * glZoom;
        Matrix matrix = new Matrix();
        matrix.setTranslate(-frame.getWidth() / 2f, -frame.getHeight() / 2f);
        // The matrix centres the frame on the origin, scales it (negative x mirrors it about that
        // centre), then moves it to the target's centre.
        matrix.postScale(mirror ? -scale : scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(frame, matrix, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            drawFrame(canvas, getWidth(), getHeight(), mirror);
        }
    }
}
