/*
 * Builds each detail dialog as a title plus a message of labeled lines, and shows it with a single
 * dismiss button. Any null value drops its line.
 */
package lib.app.base.core.util;

import android.app.AlertDialog;
import android.content.Context;

import com.app.micai.tianwen.entity.StarIndexEntity;

/**
 * 首页天气、博特尔等级、观星指数的详情弹窗。
 */
public class DialogHelper {

    public static void showWeatherDialog(Context context, StarIndexEntity.DataBean.WeatherBean w) {
        // Each field goes through line, so unknown values disappear from the dialog instead of
        // showing as null.
        show(context, "天气详情", line("天气：", w.getText(), ""), line("温度：", w.getTemp(), " ℃"),
                line("云量：", w.getCloud(), "%"), line("湿度：", w.getHumidity(), "%"),
                line("风向：", w.getWindDir(), ""), line("风力：", w.getWindScale(), "级"),
                line("气压：", w.getPressure(), " hPa"), line("能见度：", w.getVis(), " km"),
                line("空气质量：", w.getPmGrade(), ""));
    }

    public static void showBortleDialog(Context context, StarIndexEntity.DataBean.BoTeReInfoBean b) {
        StarIndexEntity.DataBean.BoTeReInfoBean.LevelInfoBean level = b.getLevelInfo();
        // The level text follows the level after a space, and the description gets a line of its
        // own.
        show(context, "博特尔暗空等级", line("等级：", level.getLevel(), " " + level.getText()),
                line("天空亮度：", b.getSqm(), " mag/arcsec²"), b.getDesc());
    }

    public static void showGazingDialog(Context context, String gazingText, String weatherText, String moonText, String bottomText) {
        show(context, "观星指数", gazingText, weatherText, moonText, bottomText);
    }

    private static String line(String label, String value, String unit) {
        // For example, ("温度：", "20", " ℃") gives 温度：20 ℃. A null value gives null, which show then
        // skips.
        return value == null ? null : label + value + unit;
    }

    // 每个非空文本一行
    private static void show(Context context, String title, String... lines) {
        StringBuilder text = new StringBuilder();
        for (String s : lines) {
            if (s != null) {
                // A newline goes only between lines, never before the first one.
                text.append(text.length() > 0 ? "\n" : "").append(s);
            }
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("知道了", null).show();
    }
}
