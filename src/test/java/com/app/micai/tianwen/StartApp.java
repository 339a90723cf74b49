/*
 * Under Robolectric with native graphics on a 400x800 dp xhdpi screen, startMain opens the
 * activity at the given fix, and the test waits until the home fragment's tv_conditions text is
 * non-empty. It then keeps calling idleFor for three more seconds, and only after that walks the
 * views and draws the decor view into a bitmap.
 */
package com.app.micai.tianwen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the launcher activity with the stand-in server and a location fix; prints the shown
 * page's texts and the tab titles and saves a screenshot of the window.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        double lon = Double.parseDouble(System.getProperty("lon", "116.39"));
        double lat = Double.parseDouble(System.getProperty("lat", "39.91"));
        MainActivity activity = startMain(lon, lat);
        HomeFragment home = findFragment(activity, HomeFragment.class);
        waitUntil("the home page's data", () -> !text(home.getView(), "tv_conditions").isEmpty());
        // This runs at most 60 rounds, each sleeping 50 ms, so work posted after the first data
        // can reach the views before they are printed.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            Thread.sleep(50);
        }
        System.out.println("== Home page ==");
        printTexts(home.getView());
        System.out.println("== Tabs ==");
        printTexts(activity.findViewById(R.id.tabLayout));
        View decor = activity.getWindow().getDecorView();
        // At 400x800 dp and xhdpi (2x) this is 800x1600 pixels; a zero size from a window that has
        // not been laid out would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("buildDir", "target"), "start-screenshot.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private String text(View root, String idName) {
        // A name that isn't found gives 0, which matches no view, so text returns an empty string.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private void printTexts(View view) {
        // A hidden or gone view is skipped along with all its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
