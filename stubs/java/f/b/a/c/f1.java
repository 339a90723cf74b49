// Stand-in for the obfuscated utility library's size helper (f.b.a.c.f1).
package f.b.a.c;

import android.content.res.Resources;

public final class f1 {
    /** dp to px. */
    public static int b(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
