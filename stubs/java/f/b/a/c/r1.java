// Stand-in for the obfuscated utility library's vibrate helper (f.b.a.c.r1); needs android.permission.VIBRATE.
package f.b.a.c;

import android.content.Context;
import android.os.Vibrator;

public final class r1 {
    public static void c(long ms) {
        Vibrator v = (Vibrator) Utils.app().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null && v.hasVibrator()) {
            v.vibrate(ms);
        }
    }
}
