/*
 * Touch layer over the camera preview. Each ACTION_DOWN is copied to the sibling just beneath it,
 * pinches go through a ScaleGestureDetector to the listener, and two-finger moves become rotation,
 * span and span ratio for onTransform. Every event is consumed. setGestureListener has to be
 * called before the first touch, because the detector and the listener are used without null
 * checks.
 */
package com.app.micai.tianwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.micai.tianwen.listener.CameraGestureListener;

/**
 * 盖在相机预览上的手势层：双指缩放、旋转交给 CameraGestureListener；按下事件也交给下面的预览，点按照样对焦
 */
public class CameraGestureLayout extends FrameLayout {

    private CameraGestureListener listener;
    private ScaleGestureDetector scaleDetector;
    private float lastAngle, lastDistance;

    public CameraGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(CameraGestureListener listener) {
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(getContext(), listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ViewGroup parent = (ViewGroup) getParent();
            View below = parent.getChildAt(parent.indexOfChild(this) - 1);
            MotionEvent event = MotionEvent.obtain(ev);
            // Moves the copy from this layout's coordinates into the sibling's by the difference
            // of their left/top positions; the copy is recycled after dispatch.
            event.offsetLocation(getLeft() - below.getLeft(), getTop() - below.getTop());
            below.dispatchTouchEvent(event);
            event.recycle();
        }
        scaleDetector.onTouchEvent(ev);
        if (ev.getPointerCount() >= 2 && action == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX(1) - ev.getX(0), dy = ev.getY(1) - ev.getY(0);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx)), distance = (float) Math.hypot(dx, dy);
            if (lastDistance > 0) {
                // 跨过 ±180° 时取最短的转向
                float degree = (angle - lastAngle + 540) % 360 - 180;
                // From 170° to -170° this gives (-340 + 540) % 360 - 180 = 20, a 20° turn rather
                // than -340°. The last argument is above 1 when the fingers spread.
                listener.onTransform(degree, distance, distance / lastDistance);
            }
            lastAngle = angle;
            lastDistance = distance;
        } else if (action != MotionEvent.ACTION_MOVE) {
            // 手指数变了，重新开始
            lastDistance = 0;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
