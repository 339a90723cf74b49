// Stand-in for the obfuscated utility library (f.b.a.c): finds the Application through ActivityThread
// and keeps the list of live activities (a_2.i() finishes them).
package f.b.a.c;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Utils {
    static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static Application registered;

    public static Application app() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (app != registered) { // a new process (or test) has a new Application: track its activities
            registered = app;
            ACTIVITIES.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { ACTIVITIES.add(a); }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) { }
                public void onActivityPaused(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { ACTIVITIES.remove(a); }
            });
        }
        return app;
    }
}
