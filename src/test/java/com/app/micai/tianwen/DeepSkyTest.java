/*
 * Robolectric tests for the deep-sky list page. For each type and sort button they compare the
 * shown names with what the test server returns for the same query. They also cover appending page
 * two, empty and failed answers, and blocking the filter buttons while the app locates again.
 * open() shows the page and waits for the first list. The expected names come from server(), and
 * waitForList compares them with shown().
 */
package com.app.micai.tianwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.micai.tianwen.entity.ExtrasolarEntity;
import com.app.micai.tianwen.net.ApiClient;
import com.app.micai.tianwen.ui.fragment.ExtrasolarFragment;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.SPUtils;

public class DeepSkyTest extends AppTestBase {
    private View page;
    private RecyclerView rv;

    // names the server lists for type, sort and page at the test location
    private List<String> server(String type, String sort, int page) throws Exception {
        // type and sort are the codes sent by the buttons; page counts from 1.
        URL url = new URL(server.baseUrl() + "api/deepSky?lon=116.4&lat=39.9&type=" + type + "&sort=" + sort + "&page=" + page);
        ExtrasolarEntity e = new Gson().fromJson(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8), ExtrasolarEntity.class);
        List<String> names = new ArrayList<>();
        e.getData().getNebulaList().forEach(o -> names.add(o.getName()));
        return names;
    }

    /**
     * Binds every adapter position into a new holder of view type 0, so rows off the screen are
     * counted too, unlike reading visible children.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter a = rv.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = a.createViewHolder(rv, 0);
            a.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private void waitForList(List<String> expected) {
        View loading = page.findViewById(R.id.loading_view);
        // The loading view must also be gone, so a list that is still loading does not pass early.
        waitUntil("list " + expected, () -> loading.getVisibility() == View.GONE && shown().equals(expected));
    }

    // opens the 深空 page and waits for the first list
    private void open() throws Exception {
        page = findFragment(startMain(116.4, 39.9), ExtrasolarFragment.class).getView();
        ((ViewPager) page.getParent()).setCurrentItem(3);
        rv = page.findViewById(R.id.recycler_view);
        // Two seconds of looper time let the location arrive and the first request go out.
        idleFor(2000);
        // The page starts on type 1, sort 1, page 1.
        waitForList(server("1", "1", 1));
    }

    @Test
    public void eachTypeAndOrderListsTheServersObjects() throws Exception {
        open();
        int[] buttons = {R.id.radio_button_cluster, R.id.radio_button_galaxy, R.id.radio_button_other,
                R.id.radio_button_brightness, R.id.radio_button_distance};
        // The type buttons send 2, 3 and 4 with sort 1; the two order buttons keep the last type,
        // 4, and send sorts 2 and 3.
        String[][] codes = {{"2", "1"}, {"3", "1"}, {"4", "1"}, {"4", "2"}, {"4", "3"}};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            waitForList(server(codes[i][0], codes[i][1], 1));
        }
    }

    @Test
    public void endOfListAppendsPageTwo() throws Exception {
        open();
        // Reaching position 9, the tenth row, is what starts loading page 2.
        rv.scrollToPosition(9);
        List<String> both = server("1", "1", 1);
        both.addAll(server("1", "1", 2));
        waitForList(both);
    }

    @Test
    public void emptyAnswerShowsNoData() throws Exception {
        open();
        // A separate server on a free port that answers every path with code 200 and an empty
        // nebula list.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] body = "{\"code\":200,\"data\":{\"nebulaList\":[]}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        // The server setting is read again for the next request, so the galaxy click goes to the
        // empty server.
        SPUtils.getInstance().put(ApiClient.KEY_SERVER_URL, "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
        page.findViewById(R.id.radio_button_galaxy).performClick();
        waitUntil("no data toast", () -> "暂无数据".equals(latestToast()));
        // An empty answer hides the list as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, rv.getVisibility());
        empty.stop(0);
    }

    @Test
    public void failureShowsToast() throws Exception {
        open();
        // From now on the test server fails deep-sky requests.
        server.failPath("api/deepSky");
        page.findViewById(R.id.radio_button_cluster).performClick();
        waitUntil("failure toast", () -> "数据加载失败".equals(latestToast()));
    }

    // a finger's tap on the button, through its group
    private void tap(View button) {
        // Five pixels inside the button's top left corner, in the parent's coordinates.
        float x = button.getX() + 5, y = button.getY() + 5;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ((ViewGroup) button.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idleFor(100);
    }

    @Test
    public void filtersLockedWhileLocating() throws Exception {
        open();
        LiveEventBus.get("relocation", Boolean.class).post(true); // the home page asks to locate again
        RadioButton galaxy = page.findViewById(R.id.radio_button_galaxy);
        tap(galaxy);
        // While locating, the tap does not check the button.
        assertFalse(galaxy.isChecked());
        idleFor(10000); // no new fix: locating ends at its timeout
        tap(galaxy);
        assertTrue(galaxy.isChecked());
    }
}
