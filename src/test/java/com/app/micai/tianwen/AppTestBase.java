package com.app.micai.tianwen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Each test gets a fresh stand-in server that the app's server setting points at, and the app's permissions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void setUpServer() throws Exception {
        // FileProvider keeps the first test's folders, SPUtils the first test's settings, in a static
        // cache; each test has new ones
        for (Field cache : new Field[]{FileProvider.class.getDeclaredField("sCache"), SPUtils.class.getDeclaredField("SP_UTILS_MAP")}) {
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }
        server = StubServer.start(0);
        SPUtils.getInstance().put(ApiClient.KEY_SERVER_URL, server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDownServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds, giving background replies time to arrive. */
    protected void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Launches the launcher activity and hands it a GPS fix at lon/lat. */
    protected MainActivity startMain(double lon, double lat) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** How many items the fragment's list with this id shows. */
    protected static int count(Fragment f, int id) {
        RecyclerView.Adapter<?> adapter = f.getView().<RecyclerView>findViewById(id).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The first fragment of the given class anywhere under the activity. */
    protected <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            T found = find(fragment, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private <T extends Fragment> T find(Fragment fragment, Class<T> type) {
        if (type.isInstance(fragment)) {
            return type.cast(fragment);
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs an action that ends in AppUtils.exitApp(): the process exit is refused, so the test goes on. */
    protected static void runUntilExit(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("the app did not exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The text of the latest toast: ToastUtils shows it in its own view's message text. */
    protected String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
