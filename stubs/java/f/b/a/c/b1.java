// Stand-in for the obfuscated utility library's screen helper (f.b.a.c.b1).
package f.b.a.c;

import android.content.res.Resources;

public final class b1 {
    /** Screen width in px. */
    public static int i() { return Resources.getSystem().getDisplayMetrics().widthPixels; }

    /** Screen height in px. */
    public static int g() { return Resources.getSystem().getDisplayMetrics().heightPixels; }
}
