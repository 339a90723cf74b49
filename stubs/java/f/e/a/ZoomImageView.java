// Stand-in for the obfuscated zoomable photo view (f.e.a.ZoomImageView): pinch zooms, one finger drags
// the zoomed image, d0() fits it again.
package f.e.a;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f, lastX, lastY;
    private int lastCount;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float s = Math.max(1f, Math.min(5f, scale * d.getScaleFactor()));
                if (s == 1f) {
                    d0();
                    return true;
                }
                if (getScaleType() != ScaleType.MATRIX) { // start from the fitted picture
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(s / scale, s / scale, d.getFocusX(), d.getFocusY());
                scale = s;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Resets the zoom: the picture fits the view again. */
    public void d0() {
        scale = 1f;
        matrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        detector.onTouchEvent(e);
        float x = e.getX(), y = e.getY();
        int count = e.getPointerCount();
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && count == 1 && lastCount == 1 && scale > 1f) {
            matrix.postTranslate(x - lastX, y - lastY);
            setImageMatrix(matrix);
        }
        lastX = x;
        lastY = y;
        lastCount = count;
        return true;
    }
}
