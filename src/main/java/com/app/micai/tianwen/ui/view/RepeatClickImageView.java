/*
 * Image button that clicks once on press and, if held past 400 ms, keeps clicking every
 * intervalTime ms until release, cancel or detach. It consumes every touch, so it also receives
 * the matching release.
 */
package com.app.micai.tianwen.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按住时连续点击：按下点一次，按住 400ms 后每隔 intervalTime 毫秒再点一次，直到松开
 */
public class RepeatClickImageView extends AppCompatImageView {

    private long intervalTime = 100;
    /**
     * Reschedules itself and reads intervalTime each time; holding 650 ms at 100 ms gives clicks
     * at 0, 400, 500 and 600 ms.
     */
    private final Runnable repeat = () -> {
        performClick();
        postDelayed(this.repeat, intervalTime);
    };

    public RepeatClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            performClick();
            // 按住 400ms 后才连续点，轻点只点一次
            postDelayed(repeat, 400);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            removeCallbacks(repeat);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so no clicks are posted after the view leaves the window.
        removeCallbacks(repeat);
        super.onDetachedFromWindow();
    }
}
