// Stand-in for the obfuscated utility library's status-bar helper (f.b.a.c.f_2).
package f.b.a.c;

import android.content.res.Resources;

public final class f_2 {
    /** Status-bar height in px. */
    public static int k() {
        Resources r = Resources.getSystem();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : r.getDimensionPixelSize(id);
    }
}
