// Stand-in for the obfuscated utility library's app helper (f.b.a.c.d_2).
package f.b.a.c;

import android.content.pm.PackageManager;

public final class d_2 {
    /** True when the app with this package name is installed. */
    public static boolean N(String packageName) {
        try {
            Utils.app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens this app's page in the system settings. */
    public static void T() { r0.C(); }
}
