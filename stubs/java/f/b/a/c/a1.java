// Stand-in for the obfuscated utility library's key-value settings (f.b.a.c.a1), on SharedPreferences "settings".
package f.b.a.c;

import android.content.Context;
import android.content.SharedPreferences;

public final class a1 {
    private static final a1 INSTANCE = new a1();

    public static a1 i() {
        Utils.app(); // the Application calls this first: activity tracking starts here
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return Utils.app().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String r(String key, String def) { return sp().getString(key, def); }

    public long p(String key, long def) { return sp().getLong(key, def); }

    public boolean f(String key, boolean def) { return sp().getBoolean(key, def); }

    public void z(String key, String value) { sp().edit().putString(key, value).apply(); }

    public void z(String key, long value) { sp().edit().putLong(key, value).apply(); }
}
