/*
 * Robolectric tests of the planet and stargazing pages on the main screen and of the calendar
 * screen, comparing what is shown with data fetched straight from the `server` fixture for the
 * same coordinates. Other tests cover the forecast tabs and their row limits, how the moon list
 * grows at both ends and around a picked date, lunar calendar text, prompts shown without a
 * location fix, and loading state when a request fails. Helpers force a list to lay out all its
 * rows so single cells can be read, and reach forecast pages through the pager's adapter. Ignoring
 * a second request for the same moon-list edge while one is still loading is checked through a
 * separate `PlanetPresenter` attached to the shown fragment.
 */
package com.app.micai.tianwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.micai.tianwen.adapter.MoonAdapter;
import com.app.micai.tianwen.entity.CustomLocationEntity;
import com.app.micai.tianwen.entity.LocationInfo;
import com.app.micai.tianwen.entity.SpaceStationEntity;
import com.app.micai.tianwen.entity.StargazingEntity;
import com.app.micai.tianwen.ui.activity.CalendarActivity;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.fragment.CalendarDialogFragment;
import com.app.micai.tianwen.ui.fragment.FifteenDayForecastFragment;
import com.app.micai.tianwen.ui.fragment.PlanetFragment;
import com.app.micai.tianwen.ui.fragment.StargazingFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;

import app.common.core.module.presenter.PlanetPresenter;

public class PlanetPageTest extends AppTestBase {

    /**
     * The same coordinates start the main screen and go into every `fetch`, so both see the same
     * server data.
     */
    private static final double LON = 116.4, LAT = 39.9;
    /**
     * Kept as a field so tests can reach the fragment manager and started activities after the
     * helpers return.
     */
    private MainActivity main;

    private PlanetFragment openPlanet() {
        main = startMain(LON, LAT);
        idleFor(2100);
        PlanetFragment f = findFragment(main, PlanetFragment.class);
        // Planet data counts as loaded once the moon list holds its initial 9 days.
        waitUntil("planet data", () -> count(f, R.id.rv_moon) == 9);
        return f;
    }

    // what the stand-in server sends for the test coordinates
    private <T> T fetch(String path, Class<T> type) throws Exception {
        // Builds for example "api/spaceStations?lon=116.4&lat=39.9" from the base URL.
        URL url = new URL(server.baseUrl() + path + "?lon=" + LON + "&lat=" + LAT);
        return new Gson().fromJson(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8), type);
    }

    private static String text(View parent, int id) {
        return parent.<TextView>findViewById(id).getText().toString();
    }

    // text of a view in the position-th row of a list
    private String cell(Fragment f, int list, int position, int id) {
        RecyclerView rv = f.getView().findViewById(list);
        // A fixed 1080 px width and unbounded height give every row room, so
        // `findViewHolderForAdapterPosition` finds a holder for any position in the list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return text(rv.findViewHolderForAdapterPosition(position).itemView, id);
    }

    private static MoonAdapter moons(PlanetFragment f) {
        // Cast to `MoonAdapter` so tests can read the moon dates, not just count rows.
        return (MoonAdapter) f.getView().<RecyclerView>findViewById(R.id.rv_moon).getAdapter();
    }

    // pages of a forecast pager
    private static Fragment page(Fragment f, int pager, int position) {
        // The page is taken from the adapter by position rather than from the view tree.
        return ((FragmentPagerAdapter) f.getView().<ViewPager>findViewById(pager).getAdapter()).getItem(position);
    }

    @Test
    public void planetPageShowsServerData() throws Exception {
        PlanetFragment f = openPlanet();
        SpaceStationEntity.DataBean passes = fetch("api/spaceStations", SpaceStationEntity.class).getData();
        assertEquals(6, count(f, R.id.rv_stars));
        // Only 2 planet rows are shown, and the first one is expected to read "海王星".
        assertEquals(2, count(f, R.id.rv_planet_simplify));
        assertEquals("海王星", cell(f, R.id.rv_planet_simplify, 0, R.id.tv_a));
        // The ISS list must have as many rows as the server sends passes, and the first Tiangong
        // row shows the first pass date.
        assertEquals(passes.getIssSeeStation().size(), count(f, R.id.rv_iss));
        assertEquals(passes.getTiangongSeeStation().get(0).getDate(), cell(f, R.id.rv_tiangong, 0, R.id.tv_a));
        // The initial 9-day list starts two days before today, so today is the third item.
        assertEquals(LocalDate.now().minusDays(2).toString(), moons(f).getData().get(0).getTime());
        assertEquals(View.GONE, f.getView().findViewById(R.id.layout_loading).getVisibility());
        View map = f.getView().findViewById(R.id.map_view), marker = f.getView().findViewById(R.id.map_marker);
        // The marker centre sits at (lon + 180) / 360 of the map width, within one pixel; for
        // 116.4 that is 296.4 / 360 ≈ 0.823 of the width.
        assertEquals((LON + 180) / 360 * map.getWidth(), marker.getX() - map.getX() + marker.getWidth() / 2f, 1);
    }

    @Test
    public void stargazingPageShowsServerData() throws Exception {
        main = startMain(LON, LAT);
        StargazingFragment f = findFragment(main, StargazingFragment.class);
        StargazingEntity.DataBeanXX sent = fetch("api/stargazing", StargazingEntity.class).getData();
        waitUntil("stargazing data", () -> count(f, R.id.rv_astro_calendar) > 0);
        View v = f.getView();
        assertEquals(String.valueOf(sent.getStargaZing().get(0).getConditions()), text(v, R.id.tv_conditions));
        assertEquals(sent.getStargaZing().get(0).getCondes(), text(v, R.id.tv_condition_desc));
        assertEquals(sent.getMoon().getMoonPhase(), text(v, R.id.tv_moon_phase));
        // The Bortle text is compared with a fixed string, not with a server value.
        assertEquals("级别8/城市天空", text(v, R.id.tv_bortle_level));
        assertEquals(sent.getAstroCal().size(), count(f, R.id.rv_astro_calendar));
        assertEquals(View.GONE, v.findViewById(R.id.content_layout).getVisibility());
        v.<TabLayout>findViewById(R.id.tab_layout_forecast).getTabAt(2).select();
        idleFor(500);
        // The third forecast page of the stargazing pager lists 15 days.
        assertEquals(15, count(page(f, R.id.vpForecast, 2), R.id.recycler_view));
        v.findViewById(R.id.layout_calendar).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // with GPS off, the location text leads to the location settings prompt
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        v.findViewById(R.id.tv_location).performClick();
        idleFor(100);
        // The prompt is found through its fragment manager tag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ToSettingLocationPermissionDialog"));
    }

    @Test
    public void forecastTabsSwitch() {
        PlanetFragment f = openPlanet();
        TabLayout tabs = f.getView().findViewById(R.id.tab_forecast);
        tabs.getTabAt(2).select();
        idleFor(500);
        assertEquals(2, f.getView().<ViewPager>findViewById(R.id.vp_forecast).getCurrentItem());
        // The selected tab's label turns opaque white.
        assertEquals(0xFFFFFFFF, tabs.getTabAt(2).getCustomView().<TextView>findViewById(R.id.tv_forecast_tab).getCurrentTextColor());
        // the grid shows at most 15 days
        FifteenDayForecastFragment fifteen = (FifteenDayForecastFragment) page(f, R.id.vp_forecast, 2);
        // Twenty blank days are passed in, but only 15 rows show.
        fifteen.setForecastAndRefresh(Collections.nCopies(20, new StargazingEntity.DataBeanXX.FifteenWeatherBean()));
        assertEquals(15, count(fifteen, R.id.recycler_view));
        tabs.getTabAt(1).select();
        // The second page shows 16 rows in `rv_qtz`.
        assertEquals(16, count(page(f, R.id.vp_forecast, 1), R.id.rv_qtz));
        Fragment hourly = page(f, R.id.vp_forecast, 0);
        assertEquals(12, count(hourly, R.id.rv_left));
        // The hourly page shows 12 rows on the left and 24 on the right.
        assertEquals(24, count(hourly, R.id.rv_right));
    }

    @Test
    public void moonListGrowsAtBothEnds() {
        PlanetFragment f = openPlanet();
        String first = moons(f).getData().get(0).getTime();
        // "Previous" adds 5 earlier days, taking the list from 9 to 14.
        f.getView().findViewById(R.id.iv_moon_prev).performClick();
        waitUntil("earlier moons", () -> {
            // Idling inside the poll lets queued main-thread work run between checks.
            idleFor(100);
            return moons(f).getItemCount() == 14;
        });
        assertEquals(LocalDate.parse(first).minusDays(5).toString(), moons(f).getData().get(0).getTime());
        RecyclerView rv = f.getView().findViewById(R.id.rv_moon);
        // Scrolling to the last item comes before "next" is tapped.
        rv.scrollToPosition(13);
        idleFor(100);
        f.getView().findViewById(R.id.iv_moon_next).performClick();
        waitUntil("later moons", () -> {
            idleFor(100);
            return moons(f).getItemCount() == 19;
        });
        // Five more days take the list to 19; the old first day is now at index 5, so index 18 is
        // 13 days after it.
        assertEquals(LocalDate.parse(first).plusDays(13).toString(), moons(f).getData().get(18).getTime());
    }

    @Test
    public void moonListFollowsPickedDate() {
        PlanetFragment f = openPlanet();
        f.getView().findViewById(R.id.tv_moon_date).performClick();
        idleFor(100);
        CalendarDialogFragment dialog = (CalendarDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(CalendarDialogFragment.class.getSimpleName());
        // Months are 0-based as in `CalendarView`, so (2026, 0, 10) is 10 January 2026.
        dialog.onSelectedDayChange((CalendarView) dialog.getView(), 2026, 0, 10);
        waitUntil("moons around the day", () -> "2026-01-10".equals(moons(f).getData().get(2).getTime()));
        // A picked day rebuilds a 9-day list with that day at index 2: it starts 2 days earlier,
        // on 2026-01-08.
        assertEquals("2026-01-08", moons(f).getData().get(0).getTime());
        assertEquals(9, moons(f).getItemCount());
        // Picking a day closes the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void calendarShowsLunarDateOfPickedDay() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Month 1 is February, so this is 17 February 2026; the solar line also shows the weekday.
        activity.onSelectedDayChange(activity.findViewById(R.id.calendar_view), 2026, 1, 17);
        assertEquals("2026年2月17日 星期二", text(activity.getWindow().getDecorView(), R.id.tv_solar));
        assertEquals("农历正月初一  丙午马年", text(activity.getWindow().getDecorView(), R.id.tv_lunar));
        // Month 6 is July: 25 July 2025 is expected with a leap-month lunar label.
        activity.onSelectedDayChange(activity.findViewById(R.id.calendar_view), 2025, 6, 25);
        assertEquals("农历闰六月初一  乙巳蛇年", text(activity.getWindow().getDecorView(), R.id.tv_lunar));
    }

    @Test
    public void noFixShowsPrompts() {
        PlanetFragment f = findFragment(startMain(LON, LAT), PlanetFragment.class);
        // No platform location, zero cached coordinates and type 1 stand for a missing fix.
        LocationInfo noFix = new LocationInfo(new CustomLocationEntity(null, 0, 0), 1);
        f.updateLocationInfo(noFix);
        assertEquals("未获取位置", text(f.getView(), R.id.tv_locality));
        assertEquals("点击重新定位", text(f.getView(), R.id.tv_address));
        // With coarse location denied, the same missing fix shows a permission message instead of
        // the retry prompt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        f.updateLocationInfo(noFix);
        assertEquals("定位未授权", text(f.getView(), R.id.tv_locality));
    }

    @Test
    public void sameEdgeIsAskedOnceWhileLoading() {
        PlanetFragment f = openPlanet();
        // A second presenter attached to the same fragment sends its own requests while the page
        // is already showing data.
        PlanetPresenter presenter = new PlanetPresenter();
        presenter.attachView(f);
        String last = moons(f).getData().get(8).getTime();
        // The same last date is requested twice while the first request is still loading; only one
        // reply should be added.
        presenter.loadNextMoons(last);
        presenter.loadNextMoons(last);
        waitUntil("later moons", () -> moons(f).getItemCount() >= 14);
        // once the reply is in, the edge may be asked again; a duplicate reply would come before that one
        presenter.loadNextMoons(moons(f).getData().get(13).getTime());
        waitUntil("more moons", () -> moons(f).getItemCount() >= 19);
        // Two loads of 5 days past the old last item at index 8 put index 18 at that date plus 10
        // days, which a duplicated reply would have shifted.
        assertEquals(LocalDate.parse(last).plusDays(10).toString(), moons(f).getData().get(18).getTime());
    }

    @Test
    public void planetFailureHidesLoading() {
        // Only the planet request fails, so the loading layout must still be hidden.
        server.failPath("api/planet");
        main = startMain(LON, LAT);
        idleFor(2100);
        PlanetFragment f = findFragment(main, PlanetFragment.class);
        waitUntil("loading hidden", () -> f.getView().findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, f.getView().findViewById(R.id.layout_planets).getVisibility());
        // After the failure the moon list stays empty and the planets layout stays hidden.
        assertEquals(0, count(f, R.id.rv_moon));
    }
}
