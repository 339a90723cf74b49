package common.app.main.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;


/**
 * The signed-in user. Sign-in is a service the app does not hold, so toLogin offers a demo
 * account; the session is the "uid" setting.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return SPUtils.getInstance().getString("uid", "");
    }

    public boolean isLogin() {
        return !getUid().isEmpty();
    }

    public void toLogin(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("登录").setMessage("演示账号")
                .setPositiveButton("登录", (dialog, which) -> {
                    SPUtils.getInstance().put("uid", "1");
                    ToastUtils.showShort("登录成功");
                })
                .setNegativeButton("取消", null).show();
    }
}
