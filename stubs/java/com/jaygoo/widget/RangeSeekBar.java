// Stand-in for the range slider library (com.jaygoo.widget.RangeSeekBar): a one-thumb slider drawn on a
// Canvas; dragging moves the (left) thumb and shows the value above it.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float min = 0, max = 100, value;
    private boolean dragging;
    private DecimalFormat format = new DecimalFormat("0");
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * There is no check here that max exceeds min; the library's setRange throws
     * IllegalArgumentException in that case.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public float getMinProgress() { return min; }

    public float getMaxProgress() { return max; }

    public void setProgress(float progress) {
        set(progress, false);
    }

    public void setIndicatorTextDecimalFormat(String pattern) { format = new DecimalFormat(pattern); }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) { this.listener = listener; }

    private void set(float v, boolean fromUser) {
        value = Math.max(min, Math.min(max, v));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, max, fromUser);
        }
    }

    private float thumbX() {
        float r = 10 * density;
        return r + (getWidth() - 2 * r) * (max > min ? (value - min) / (max - min) : 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (44 * density), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 10 * density, y = getHeight() - r - 2 * density, x = thumbX();
        paint.setStrokeWidth(2 * density);
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawLine(r, y, x, y, paint);
        canvas.drawCircle(x, y, r, paint);
        if (dragging) {
            canvas.drawText(format.format(value), x, y - 2 * r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float r = 10 * density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // fall through: the thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                set(min + (max - min) * Math.max(0, Math.min(1, (e.getX() - r) / (getWidth() - 2 * r))), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
        }
        return true;
    }
}
