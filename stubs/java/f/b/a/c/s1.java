// Stand-in for the obfuscated utility library's thread helper (f.b.a.c.s1).
package f.b.a.c;

import android.os.Handler;
import android.os.Looper;

public final class s1 {
    /** Runs r on the main thread after delayMs. */
    public static void e(Runnable r, long delayMs) { new Handler(Looper.getMainLooper()).postDelayed(r, delayMs); }

    /** Runs r on the main thread (at once when already on it). */
    public static void d(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
