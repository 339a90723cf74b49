package com.app.micai.tianwen.listener;

import android.view.ScaleGestureDetector;

/**
 * 相机页手势：双指缩放（ScaleGestureDetector 的回调）和双指旋转
 */
public interface CameraGestureListener extends ScaleGestureDetector.OnScaleGestureListener {
    /**
     * degree 两指连线自上次以来转过的角度（顺时针为正），distance 两指间距（px），scale 间距与上次之比
     */
    void onTransform(float degree, float distance, float scale);
}
