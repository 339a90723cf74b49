/*
 * Shows Lv.N text colored by level band.
 */
package common.app.main.core.util;

import android.widget.TextView;

public class LevelUtils {

    // Lv.1-3, 4-6, 7-9, 10 and up
    private static final int[] COLORS = {0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFF9800};

    public static void setLevel(TextView textView, int level) {
        textView.setText("Lv." + level);
        // For Lv.5, (5-1)/3 = 1 picks the second color. For Lv.12, 11/3 = 3 picks the last one.
        // Level 1 or lower gives index 0.
        textView.setTextColor(COLORS[Math.min(Math.max(level - 1, 0) / 3, 3)]);
    }
}
