// Stand-in for the obfuscated utility library's collection helper (f.b.a.c.t_2).
package f.b.a.c;

import java.util.Collection;

public final class t_2 {
    public static boolean t(Collection<?> c) { return c != null && !c.isEmpty(); }

    public static boolean r(Collection<?> c) { return !t(c); }
}
