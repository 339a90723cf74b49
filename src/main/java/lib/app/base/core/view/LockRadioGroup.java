/*
 * Blocks touches to its buttons while it is not clickable, by intercepting them.
 */
package lib.app.base.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

/**
 * 深空页的筛选组：setClickable(false) 时（定位中）组内按钮不响应点击。
 */
public class LockRadioGroup extends RadioGroup {

    public LockRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unlocked, because views are not clickable by default.
        setClickable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting keeps every touch away from the child buttons.
        return !isClickable();
    }
}
