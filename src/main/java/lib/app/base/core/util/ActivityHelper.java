/*
 * Opens a post link in whatever app handles it, and checks whether an activity can still be used.
 */
package lib.app.base.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.micai.tianwen.net.ApiClient;
import com.blankj.utilcode.util.ToastUtils;

public class ActivityHelper {

    /**
     * 打开帖子页面；没有链接时用帖子 id 拼出地址。
     */
    public static void openPost(Activity activity, int id, String url) {
        // For example, id 42 with no url gives the ApiClient base URL followed by posts/42.
        String link = TextUtils.isEmpty(url) ? ApiClient.baseUrl() + "posts/" + id : url;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            ToastUtils.showShort("无法打开帖子");
        }
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
