/*
 * Gives the absolute path of a "download" folder, making it if needed and falling back to internal
 * storage.
 */
package support.app.common.base.util;

import android.content.Context;

import com.app.micai.tianwen.AppApplication;

import java.io.File;

public class FileDirUtils {

    //下载目录，没有外部存储时用内部 files 目录
    public static String getDownloadDir() {
        Context context = AppApplication.getInstance();
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // The result of mkdirs is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
