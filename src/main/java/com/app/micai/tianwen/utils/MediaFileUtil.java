/*
 * Builds paths for new photo and video files in one media folder. Each name comes from the current
 * second, with a counter suffix added when that name is already taken.
 */
package com.app.micai.tianwen.utils;

import android.content.Context;
import android.os.Environment;

import com.app.micai.tianwen.AppApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍摄的照片和视频都存在应用外部目录的 Pictures/tianwen 下
 */
public class MediaFileUtil {

    public static File getMediaDir() {
        Context context = AppApplication.getInstance();
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir can return null when shared storage is unavailable, so the folder
        // falls back to app-internal storage.
        if (pictures == null) {
            pictures = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File dir = new File(pictures, "tianwen");
        dir.mkdirs();
        return dir;
    }

    public static File createPhotoFile() {
        return newFile("IMG_", ".jpg");
    }

    public static File createVideoFile() {
        return newFile("VID_", ".mp4");
    }

    /**
     * 按时间命名，同一秒内的第二个文件加 _1、_2
     */
    private static File newFile(String prefix, String suffix) {
        File dir = getMediaDir();
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + suffix);
        // Only a path is returned here, and no file is created. If the plain name exists, name_1
        // is tried next, then name_2, and so on.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + suffix);
        }
        return file;
    }
}
