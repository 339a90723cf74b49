/*
 * Starts the system package installer for an APK path, passing it as a content URI instead of a
 * file path.
 */
package support.tools.common.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.app.micai.tianwen.AppApplication;

import java.io.File;

public class IntentUtils {

    //打开系统安装界面，安装包经 FileProvider 交给安装器
    public static void installApp(String path) {
        Context context = AppApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws unless a FileProvider with this authority covers the path.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the start comes from the application context; the read grant
        // lets the installer open the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
