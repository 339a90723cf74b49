// Stand-in for the obfuscated utility library's log helper (f.b.a.c.k0).
package f.b.a.c;

import android.text.TextUtils;
import android.util.Log;

public final class k0 {
    public static void o(String tag, Object... msg) { Log.d(tag, TextUtils.join(" ", msg)); }
}
