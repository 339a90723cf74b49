/*
 * Builds its back text and its title in code during inflation. The only state kept afterwards is
 * the listener field, which is read at click time, so it may be set or replaced at any point after
 * inflation.
 */
package common.app.main.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.app.main.core.view.listener.BackClickListener;
import com.blankj.utilcode.util.SizeUtils;

/**
 * A back button and the title (android:text). Back runs the listener, if any, then closes the
 * screen.
 */
public class TitleBar extends LinearLayout {

    private BackClickListener backClickListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("‹ 返回");
        back.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(12), SizeUtils.dp2px(15), SizeUtils.dp2px(12));
        back.setOnClickListener(v -> {
            if (backClickListener != null) backClickListener.onClick(v);
            // Runs after the listener, which cannot stop it. It closes the screen only when the
            // view's context is itself an Activity and not a wrapper.
            if (context instanceof Activity) ((Activity) context).finish();
        });
        TextView title = new TextView(context);
        // Reads android:text from the XML attributes, and a missing attribute gives null, which
        // shows as an empty title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        // A TypedArray must be recycled after use.
        a.recycle();
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        addView(back);
        addView(title);
    }

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
