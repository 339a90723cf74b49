/*
 * Formats longitude and latitude into two TextViews, each with a hemisphere word and two decimals.
 */
package lib.app.base.core.util;

import android.widget.TextView;

import java.util.Locale;

public class CoordinateHelper {

    // 例：东经116.40° 北纬39.90°
    public static void showCoordinates(TextView lonView, TextView latView, double lon, double lat) {
        // Zero counts as east. A value of -0.5 gets the west prefix and shows as 0.50°.
        lonView.setText(String.format(Locale.US, "%s%.2f°", lon < 0 ? "西经" : "东经", Math.abs(lon)));
        latView.setText(String.format(Locale.US, "%s%.2f°", lat < 0 ? "南纬" : "北纬", Math.abs(lat)));
    }
}
