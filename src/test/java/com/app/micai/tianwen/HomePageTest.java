/*
 * Robolectric tests for the home page. The header must show the server's star index and open
 * detail dialogs, and topics and posts must open their links. The tests also cover paging, a
 * failed page, the pull-refresh limit, retry after a failed load, the cached index and the late
 * location-permission request. start() opens the main activity and takes the header binding by
 * reflection. Expected values are fetched from the same server paths the app calls.
 */
package com.app.micai.tianwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.micai.tianwen.databinding.FragmentHomeHeaderBinding;
import com.app.micai.tianwen.entity.StarIndexEntity;
import com.app.micai.tianwen.entity.TopicIndexEntity;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.fragment.HomeFragment;
import com.app.micai.tianwen.ui.fragment.RequestPermissionDialog;
import com.app.micai.tianwen.utils.DateUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HomePageTest extends AppTestBase {
    private MainActivity activity;
    private HomeFragment home;
    /**
     * The fragment's header binding, read through reflection in start().
     */
    private FragmentHomeHeaderBinding h;

    private <T> T fetch(String path, Class<T> type) throws Exception {
        return new Gson().fromJson(new InputStreamReader(new URL(server.baseUrl() + path).openStream(), StandardCharsets.UTF_8), type);
    }

    private StarIndexEntity.DataBean index() throws Exception {
        return fetch("api/starIndex?lon=116.4&lat=39.9", StarIndexEntity.class).getData();
    }

    private void start() throws Exception {
        activity = startMain(116.4, 39.9);
        home = findFragment(activity, HomeFragment.class);
        Field f = HomeFragment.class.getDeclaredField("headerBinding");
        f.setAccessible(true);
        h = (FragmentHomeHeaderBinding) f.get(home);
    }

    // waits until the header shows the server's index
    private void waitForIndex() throws Exception {
        // The number is compared as text, as the header shows it.
        String conditions = index().getStargaZing().getConditions() + "";
        // The failure layout and the loading overlay must both be gone, so a page still loading or
        // failed does not pass.
        waitUntil("index", () -> conditions.equals(h.tvConditions.getText().toString()) && h.layoutLoadFailed.getVisibility() == View.GONE
                && home.getView().findViewById(R.id.loading_layout).getVisibility() == View.GONE);
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Pulls down from y 50 to 650 in steps of 30 px, far enough to start a refresh.
     */
    private void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 650; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
        idleFor(1000);
        // nothing is drawn under Robolectric: hand the spinner the end of its animation
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is the child that is not the list: index 1 when the RecyclerView comes
        // first, otherwise index 0.
        end.invoke(layout.getChildAt(layout.getChildAt(0) instanceof RecyclerView ? 1 : 0));
    }

    @Test
    public void headerShowsServerIndexAndDetailDialogs() throws Exception {
        start();
        waitForIndex();
        StarIndexEntity.DataBean d = index();
        assertEquals(d.getWeather().getText(), h.tvWeather.getText().toString());
        assertEquals(d.getWeather().getTemp() + " ℃", h.tvTemperature.getText().toString());
        assertEquals(d.getBoTeReInfo().getLevelInfo().getText(), h.tvBortleText.getText().toString());
        assertEquals(d.getMoon().getGazing(), h.tvGazing.getText().toString());
        // 116.4 is shown with two decimals after the east-longitude label; 39.9 likewise with the
        // north-latitude label.
        assertEquals("东经116.40°", h.tvLongitude.getText().toString());
        assertEquals("北纬39.90°", h.tvLatitude.getText().toString());
        assertEquals(DateUtils.getWeekday() + DateUtils.getLunarDate(), h.tvWeek.getText() + "" + h.tvLunar.getText());
        h.layoutWeather.performClick();
        // Each header block opens an alert whose message carries its detail field.
        assertTrue(message().contains("云量：" + d.getWeather().getCloud() + "%"));
        h.layoutBortle.performClick();
        assertTrue(message().contains(d.getBoTeReInfo().getDesc()));
        h.layoutGazing.performClick();
        assertTrue(message().contains(d.getMoon().getBottomText()));
    }

    @Test
    public void topicsOpenTheirPostsAndMoreOpensCommunity() throws Exception {
        start();
        waitForIndex();
        StarIndexEntity.DataBean d = index();
        assertEquals(d.getTopicOne().getTitle(), h.tvTopicOne.getText().toString());
        h.layoutTopicOne.performClick();
        // Topics open as view intents with their URL as data.
        assertEquals(d.getTopicOne().getUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        h.tvTopicTwo.performClick();
        assertEquals(d.getTopicTwo().getUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        h.tvMoreTopics.performClick();
        // "More" switches the main pager to item 1.
        assertEquals(1, activity.<ViewPager>findViewById(R.id.viewPager).getCurrentItem());
    }

    @Test
    public void endOfListAppendsPageTwo() throws Exception {
        start();
        waitForIndex();
        RecyclerView rv = home.getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter a = rv.getAdapter();
        // The first page fills 11 adapter positions; scrolling to the last, position 10, asks for
        // page 2.
        assertEquals(11, a.getItemCount());
        rv.scrollToPosition(10);
        waitUntil("page 2", () -> a.getItemCount() > 11);
        // The first post of page 2 lands at position 11.
        TopicIndexEntity.DataBean first = fetch("api/posts?type=0&sort=1&page=2", TopicIndexEntity.class).getData().get(0);
        // View type 1 is used for the post row.
        RecyclerView.ViewHolder holder = a.createViewHolder(rv, 1);
        a.bindViewHolder(holder, 11);
        assertEquals(first.getTitle(), ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        holder.itemView.performClick();
        assertEquals(first.getUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        holder.itemView.findViewById(R.id.tv_user_name).performClick();
        // Tapping the author starts a page with the post's uid.
        assertEquals(first.getUid(), shadowOf(activity).getNextStartedActivity().getIntExtra("uid", -1));
    }

    @Test
    public void failedPageLoadsAtTheNextEnd() throws Exception {
        start();
        waitForIndex();
        RecyclerView rv = home.getView().findViewById(R.id.recycler_view);
        // The next page request fails.
        server.failPath("api/posts");
        rv.scrollToPosition(10);
        // Waits one second of real time for the failed answer to arrive.
        long t = System.currentTimeMillis() + 1000;
        waitUntil("the failed reply", () -> System.currentTimeMillis() > t);
        server.setFailing(false);
        // Scrolling away and back to the end must fire the end-of-list load again after a failure.
        rv.scrollToPosition(0);
        idleFor(100);
        rv.scrollToPosition(10);
        waitUntil("page 2", () -> rv.getAdapter().getItemCount() > 11);
    }

    @Test
    public void secondPullWithin30sIsRefused() throws Exception {
        start();
        waitForIndex();
        SwipeRefreshLayout layout = home.getView().findViewById(R.id.swipe_refresh_layout);
        // The first pull refreshes; the second comes at once, well inside 30 s.
        pull(layout);
        waitUntil("refreshed", () -> "数据刷新成功".equals(latestToast()));
        pull(layout);
        assertEquals("请勿频繁刷新", latestToast());
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // Made to fail before start, so the very first index load fails.
        server.failPath("api/starIndex");
        start();
        Dialog[] retry = new Dialog[1];
        // Keeps the latest dialog, and waits until it is one with a retry button.
        waitUntil("retry dialog", () -> (retry[0] = ShadowDialog.getLatestDialog()) != null && retry[0].isShowing()
                && retry[0].findViewById(R.id.tv_retry) != null);
        assertEquals(View.VISIBLE, h.layoutLoadFailed.getVisibility());
        server.setFailing(false);
        // With the server answering again, retry loads the index.
        retry[0].findViewById(R.id.tv_retry).performClick();
        waitForIndex();
    }

    @Test
    public void cachedIndexShowsAtNextStart() throws Exception {
        start();
        waitForIndex();
        String conditions = h.tvConditions.getText().toString();
        // Every path now fails, so the second start can only show the stored index.
        server.setFailing(true);
        start();
        // Checked without waiting, so the value must come from the cache, not the network.
        assertEquals(conditions, h.tvConditions.getText().toString());
    }

    @Test
    public void withoutLocationPermissionAsksTwoSecondsAfterLoad() throws Exception {
        // Location is refused, while the fix still comes from startMain.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        waitForIndex();
        // Right after the index loads, the permission dialog is not there yet.
        assertNull(findFragment(activity, RequestPermissionDialog.class));
        // Two seconds of looper time bring up the request.
        idleFor(2000);
        assertNotNull(findFragment(activity, RequestPermissionDialog.class));
    }
}
