/*
 * A button showing the follow relation, restyled by setType.
 */
package common.app.main.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Follow state as the server gives it: 0 none, 1 following, 2 they follow me, 3 mutual.
 */
public class FollowButton extends TextView {

    private static final String[] TEXTS = {"关注", "已关注", "回关", "互相关注"};

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts in the not-following state until a real type is set.
        setType(0);
    }

    public void setType(int type) {
        // Following (1) and mutual (3) get the muted style, while 0 and 2 get the filled one.
        boolean following = type == 1 || type == 3;
        // type indexes TEXTS directly, so it must be 0 to 3, and any other value throws.
        setText(TEXTS[type]);
        setTextColor(following ? 0xFF999999 : Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(SizeUtils.dp2px(15));
        background.setColor(following ? 0xFFEEEEEE : 0xFF3F7BF6);
        setBackground(background);
    }
}
