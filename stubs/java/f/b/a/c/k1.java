// Stand-in for the obfuscated utility library's time helper (f.b.a.c.k1).
package f.b.a.c;

import java.util.Calendar;

public final class k1 {
    /** True when millis falls on today's calendar day. */
    public static boolean J0(long millis) {
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }
}
