// Stand-in for the obfuscated utility library's app-exit helper (f.b.a.c.a_2).
package f.b.a.c;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a_2 {
    /** Exits the app: finishes every live activity, newest first. */
    public static void i() {
        List<Activity> list = new ArrayList<>(Utils.ACTIVITIES);
        Collections.reverse(list);
        for (Activity a : list) {
            a.finish();
        }
    }
}
