/*
 * Robolectric tests of the main screen: tab titles and switching, the star-map tab's permission
 * path, location fixes and both fallback paths, the update dialog in its three update types,
 * double-back exit, the user center's sign state, and home pages refilling after a far tab is
 * shown. The `server` fixture from the base class is configured before each activity starts, so
 * the first version check and location request already see that setup. Helpers build the activity
 * with location providers switched on or off, wait for the update dialog, and re-run a version
 * check through a separate `MainPresenter` whose reply is handed to the activity.
 */
package com.app.micai.tianwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.micai.tianwen.entity.CustomLocationEntity;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.activity.SubUnityPlayerActivity;
import com.app.micai.tianwen.ui.fragment.ExtrasolarFragment;
import com.app.micai.tianwen.ui.fragment.HomeFragment;
import com.app.micai.tianwen.ui.fragment.HourlyForecastFragment;
import com.app.micai.tianwen.ui.fragment.PlanetFragment;
import com.app.micai.tianwen.ui.fragment.QTZFragment;
import com.app.micai.tianwen.ui.fragment.RequestPermissionDialog;
import com.app.micai.tianwen.ui.fragment.StargazingFragment;
import com.app.micai.tianwen.ui.fragment.UpdateDialogFragment;
import com.app.micai.tianwen.ui.fragment.UserCenterFragment;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import lib.app.core.common.LocationCache;
import lib.app.core.common.presenter.MainPresenter;
import support.app.common.base.util.FileDirUtils;

public class MainScreenTest extends AppTestBase {

    /**
     * Sets GPS and network providers to the same state on the shadow `LocationManager` before the
     * activity is built, so its startup location request sees that state; it takes no coordinates,
     * so nothing here supplies a fix.
     */
    private MainActivity launch(boolean providers) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, providers);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, providers);
        // `setup()` takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private UpdateDialogFragment waitForUpdateDialog(MainActivity activity) {
        // The lookup is repeated after the wait because the polling lambda only yields a boolean.
        waitUntil("update dialog", () -> findFragment(activity, UpdateDialogFragment.class) != null);
        return findFragment(activity, UpdateDialogFragment.class);
    }

    /**
     * Runs a second version check through a new presenter whose view forwards the reply to
     * `activity.showUpdate`, so the activity's own rules decide whether a dialog appears; waiting
     * for the flag makes a later "no dialog" assertion follow the reply rather than race it.
     */
    private void checkVersionAgain(MainActivity activity) {
        // A one-element array lets the lambda set the flag that the wait reads.
        boolean[] replied = new boolean[1];
        MainPresenter presenter = new MainPresenter();
        presenter.attachView(entity -> {
            replied[0] = true;
            activity.showUpdate(entity);
        });
        presenter.checkVersion();
        waitUntil("version reply", () -> replied[0]);
    }

    @Test
    public void tabsSwitchAndStarMapAsksForLocation() {
        MainActivity activity = startMain(116.4, 39.9);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_main_tab)).getText());
        }
        // All tab labels joined in order, so one assertion checks both their order and that no
        // extra tab exists.
        assertEquals("首页社区星图拍星我的", titles.toString());
        tabs.getTabAt(4).select();
        // Selecting tab 4 must move the pager to page 4, showing that the tabs and the pager are
        // linked.
        assertEquals(4, activity.<androidx.viewpager.widget.ViewPager>findViewById(R.id.viewPager).getCurrentItem());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Both location permissions are denied before the star-map tab (index 2) is tapped, so the
        // tap leads to the permission request dialog.
        app.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        tabs.getTabAt(2).getCustomView().performClick();
        // `idleFor(0)` comes before the lookup so the dialog fragment shown after the tap can be
        // found.
        idleFor(0);
        findFragment(activity, RequestPermissionDialog.class).getDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming the dialog still starts the star-map activity, even with permissions denied.
        Intent started = app.getNextStartedActivity();
        assertEquals(SubUnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SubUnityPlayerActivity.class, started).setup();
        // Setting up the star-map activity must itself start `UtilsTransActivity` next.
        assertEquals(UtilsTransActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fixReachesHomeCoordinates() {
        MainActivity activity = startMain(116.4, 39.9);
        // The view may not exist yet while the wait polls, hence the null check; 116.4 is expected
        // with two decimals, as "116.40°".
        waitUntil("home coordinates", () -> activity.findViewById(R.id.tv_longitude) != null
                && "东经116.40°".contentEquals(((TextView) activity.findViewById(R.id.tv_longitude)).getText()));
        // The fix is also written to the `LocationCache` singleton.
        assertEquals(116.4, LocationCache.getInstance().getLongitude(), 1e-9);
    }

    @Test
    public void noFixFallsBackToCacheAfterTimeout() {
        // The cache is seeded before launch; providers are on but no coordinates are given, so the
        // activity has to fall back to these values.
        LocationCache.getInstance().setLongitude(100.5);
        LocationCache.getInstance().setLatitude(30.25);
        MainActivity activity = launch(true);
        // At 9000 ms there is still no location info, and by 10500 ms there is, so the fallback
        // fires between those two times.
        idleFor(9000);
        assertNull(activity.getLocationInfo());
        idleFor(1500);
        CustomLocationEntity entity = activity.getLocationInfo().getLocationEntity();
        // The fallback entity carries no platform location, only the cached coordinates.
        assertNull(entity.getBdLocation());
        assertEquals(100.5, entity.getCacheLongitude(), 1e-9);
        assertEquals(30.25, entity.getCacheLatitude(), 1e-9);
    }

    @Test
    public void noProviderFallsBackAtOnce() {
        // With both providers off there is no waiting period: within 100 ms the location info
        // exists, with type 1, the same type `PlanetPageTest` uses for a location without a fix.
        MainActivity activity = launch(false);
        idleFor(100);
        assertEquals(1, activity.getLocationInfo().getType());
    }

    @Test
    public void updateOnceADayAndInstallsDownload() {
        // Update type 1 makes the first version check show a dismissible dialog.
        server.setUpdateType(1);
        MainActivity activity = startMain(116.4, 39.9);
        UpdateDialogFragment dialog = waitForUpdateDialog(activity);
        dialog.getDialog().findViewById(R.id.btn_update).performClick();
        Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, since
        // `getNextStartedActivity` removes it from the queue.
        waitUntil("install intent", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        File apk = new File(FileDirUtils.getDownloadDir(), "update_app.apk");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent must point at the downloaded file through the app's `FileProvider`
        // authority.
        assertEquals(FileProvider.getUriForFile(activity, "com.app.micai.tianwen.fileprovider", apk), install[0].getData());
        assertTrue(apk.length() > 0);
        // A fresh activity plus a second check in the same test must not show the dialog again
        // after it was shown once.
        MainActivity again = launch(true);
        checkVersionAgain(again);
        assertNull(findFragment(again, UpdateDialogFragment.class));
    }

    @Test
    public void downloadFailureShowsToast() {
        server.setUpdateType(1);
        // Only the APK download fails; the version check itself still answers with update type 1.
        server.failPath("files/update_app.apk");
        MainActivity activity = startMain(116.4, 39.9);
        waitForUpdateDialog(activity).getDialog().findViewById(R.id.btn_update).performClick();
        waitUntil("failure toast", () -> "下载失败,请重试".equals(latestToast()));
    }

    @Test
    public void typeZeroNeverShows() {
        server.setUpdateType(0);
        MainActivity activity = startMain(116.4, 39.9);
        // Without `checkVersionAgain` the null assertion could run before any version reply had
        // arrived.
        checkVersionAgain(activity);
        assertNull(findFragment(activity, UpdateDialogFragment.class));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndBackExits() {
        server.setUpdateType(2);
        MainActivity activity = startMain(116.4, 39.9);
        UpdateDialogFragment dialog = waitForUpdateDialog(activity);
        // Update type 2 gives a dialog that cannot be cancelled, and a back key sent to it
        // finishes the activity.
        assertFalse(dialog.isCancelable());
        runUntilExit(() -> dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceFinishes() {
        MainActivity activity = startMain(116.4, 39.9);
        // The first back press only shows the exit hint toast; the second press, wrapped in
        // `runUntilExit`, finishes the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", latestToast());
        assertFalse(activity.isFinishing());
        runUntilExit(activity::onBackPressed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userCenterShowsSignState() {
        // Storing uid "2" before launch makes the user center open as a signed-in user.
        SPUtils.getInstance().put("uid", "2");
        MainActivity activity = startMain(116.4, 39.9);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(4).select();
        waitUntil("sign state", () -> findFragment(activity, UserCenterFragment.class) != null
                && "已签到".contentEquals(((TextView) activity.findViewById(R.id.tv_sign_state)).getText()));
    }

    // a tab tapped and its page scrolled into place, as the next frames would finish it
    private void showTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // The wait lets the selection's tab and page transitions run before the pager scroll is
        // completed by hand.
        idleFor(1000);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.computeScroll();
        pager.computeScroll();
        idleFor(10);
    }

    // the forecast pager has its pages, each in the pager and filled
    private static boolean forecastShown(Fragment host, int pagerId) {
        ViewPager pager = host.getView().findViewById(pagerId);
        // No adapter or no child pages yet means the pager has not been filled.
        if (pager.getAdapter() == null || host.getChildFragmentManager().getFragments().isEmpty()) {
            return false;
        }
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            // Each page type shows its rows in a different list: `rv_right` for hourly, `rv_qtz`
            // for QTZ, `recycler_view` for the rest.
            int list = page instanceof HourlyForecastFragment ? R.id.rv_right : page instanceof QTZFragment ? R.id.rv_qtz : R.id.recycler_view;
            // A page only counts if its view exists, sits directly in this pager and has at least
            // one row; a view left detached or placed elsewhere fails.
            if (page.getView() == null || page.getView().getParent() != pager || count(page, list) == 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void homePagesFillAgainAfterAnotherTab() {
        MainActivity activity = startMain(116.4, 39.9);
        HomeFragment home = findFragment(activity, HomeFragment.class);
        PlanetFragment planet = findFragment(activity, PlanetFragment.class);
        StargazingFragment stargazing = findFragment(activity, StargazingFragment.class);
        ExtrasolarFragment deepSky = findFragment(activity, ExtrasolarFragment.class);
        // The second round checks that pages fill again after their views were destroyed while tab
        // 4 was shown.
        for (int round = 0; round < 2; round++) {
            idleFor(2100);
            // The moon list must hold exactly 9 items; the other lists only need at least one row.
            waitUntil("home pages filled", () -> count(home, R.id.recycler_view) > 0 && count(planet, R.id.rv_moon) == 9
                    && count(planet, R.id.rv_stars) > 0 && count(stargazing, R.id.rv_stargazing_index) > 0
                    && count(deepSky, R.id.recycler_view) > 0
                    && forecastShown(planet, R.id.vp_forecast) && forecastShown(stargazing, R.id.vpForecast));
            showTab(activity, 4);
            assertNull(planet.getView()); // 我的 is two pages past 首页: its pages' views are gone
            showTab(activity, 0);
        }
    }
}
