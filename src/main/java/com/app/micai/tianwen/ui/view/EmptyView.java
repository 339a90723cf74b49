/*
 * Text view for an empty list. showEmpty sets the fixed no-photos text and makes it visible, and
 * no method here hides it again.
 */
package com.app.micai.tianwen.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 列表为空时的提示
 */
public class EmptyView extends AppCompatTextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showEmpty() {
        setText("暂无照片");
        setVisibility(VISIBLE);
    }
}
