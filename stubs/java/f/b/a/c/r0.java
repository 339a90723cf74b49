// Stand-in for the obfuscated utility library's permission helper (f.b.a.c.r0); the request runs in
// com.blankj.utilcode.util.UtilsTransActivity.
package f.b.a.c;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class r0 {
    public interface b_2 {
        void a(List<String> granted);

        /** denied holds every refused permission, deniedForever those of them that may not be asked again. */
        void b(List<String> deniedForever, List<String> denied);
    }

    public interface f_2 {
        void onGranted();

        void a();
    }

    public interface d_2 {
        void a(UtilsTransActivity activity, a_2 callback);

        interface a_2 {
            void a(boolean again);
        }
    }

    private static r0 pending;
    private final List<String> permissions = new ArrayList<>();
    private d_2 rationale;
    private b_2 full;
    private f_2 simple;

    private static List<String> expand(String p) {
        switch (p) {
            case "CAMERA":
                return Collections.singletonList(Manifest.permission.CAMERA);
            case "STORAGE":
                return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case "MICROPHONE":
                return Collections.singletonList(Manifest.permission.RECORD_AUDIO);
            case "LOCATION":
                return Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            default:
                return Collections.singletonList(p);
        }
    }

    /** True when the permission (or every permission of the group) is granted. */
    public static boolean z(String permission) {
        for (String p : expand(permission)) {
            if (ContextCompat.checkSelfPermission(Utils.app(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static r0 E(String... permissionsOrGroups) {
        r0 r = new r0();
        for (String g : permissionsOrGroups) {
            for (String p : expand(g)) {
                if (!r.permissions.contains(p)) {
                    r.permissions.add(p);
                }
            }
        }
        return r;
    }

    public r0 H(d_2 rationale) { this.rationale = rationale; return this; }

    public r0 q(b_2 callback) { full = callback; return this; }

    public r0 r(f_2 callback) { simple = callback; return this; }

    /** Runs the request: answers at once when all are granted, else asks through UtilsTransActivity. */
    public void I() {
        for (String p : permissions) {
            if (!z(p)) {
                pending = this;
                Utils.app().startActivity(new Intent(Utils.app(), UtilsTransActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        report(null);
    }

    /** Opens this app's page in the system settings. */
    public static void C() {
        Utils.app().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.app().getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** For UtilsTransActivity: the request being asked, until it is reported. */
    public static r0 pending() { return pending; }

    public String[] permissions() { return permissions.toArray(new String[0]); }

    public d_2 rationale() { return rationale; }

    /** Sorts the permissions into granted / denied forever / denied and tells the callbacks. */
    public void report(Activity asker) {
        pending = null;
        List<String> granted = new ArrayList<>(), forever = new ArrayList<>(), denied = new ArrayList<>();
        for (String p : permissions) {
            if (z(p)) {
                granted.add(p);
            } else {
                denied.add(p);
                if (asker != null && !asker.shouldShowRequestPermissionRationale(p)) {
                    forever.add(p);
                }
            }
        }
        if (denied.isEmpty()) {
            if (full != null) full.a(granted);
            if (simple != null) simple.onGranted();
        } else {
            if (full != null) full.b(forever, denied);
            if (simple != null) simple.a();
        }
    }
}
