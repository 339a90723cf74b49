/*
 * Image view drawn through one Matrix that builds up the user's scaling and rotation. scale tracks
 * the total zoom so each step can be clamped to 0.3–4. Any size change resets the matrix and drops
 * earlier gestures.
 */
package com.app.micai.tianwen.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 滤镜贴图：图片居中显示，双指缩放（0.3 到 4 倍）、双指旋转
 */
public class FilterOverlayView extends AppCompatImageView {

    private final Matrix transform = new Matrix();
    /**
     * 48dp in pixels; finger spans below this do not rotate.
     */
    private final float minSpan = 48 * getResources().getDisplayMetrics().density;
    private float scale = 1f;

    public FilterOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 双指旋转（贴图显示时）。两指太近或正在明显缩放时角度抖动大，不转
     */
    public void handleTransform(float degree, float distance, float scale) {
        // A span ratio of 1.06 differs from 1 by more than 0.05, so that step does not rotate.
        if (getVisibility() != VISIBLE || distance < minSpan || Math.abs(scale - 1) > 0.05f) {
            return;
        }
        transform.postRotate(degree, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(transform);
    }

    public boolean handleScaleBegin(ScaleGestureDetector detector) {
        return getVisibility() == VISIBLE;
    }

    public boolean handleScale(ScaleGestureDetector detector) {
        // Clamps the new total and then applies only the ratio: at scale 3.5 with factor 1.5, 5.25
        // clamps to 4, so factor becomes 4/3.5 ≈ 1.14 and scale ends at 4.
        float factor = Math.max(0.3f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
        scale *= factor;
        transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        setImageMatrix(transform);
        return true;
    }

    /**
     * 回到初始状态：图片按原尺寸居中（放不下时缩小到视图的一半宽）
     */
    public void resetTransform() {
        transform.reset();
        scale = 1f;
        Drawable d = getDrawable();
        if (getWidth() > 0) {
            // A drawable must be set once the view has a width. With width 1080 and an 800-wide
            // image, fit = min(1, 540/800) = 0.675, so the image is 540 wide and starts at x 270.
            float fit = Math.min(1f, getWidth() / 2f / d.getIntrinsicWidth());
            transform.postScale(fit, fit);
            transform.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
        }
        setImageMatrix(transform);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetTransform();
    }
}
