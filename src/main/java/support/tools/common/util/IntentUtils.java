package support.tools.common.util;

import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.app.micai.tianwen.AppApplication;

import java.io.File;

public class IntentUtils {

    //打开系统安装界面
    public static void installApp(String path) {
        // 允许以 file:// 交给安装器
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppApplication.getInstance().startActivity(intent);
    }
}
