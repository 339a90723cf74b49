package com.app.micai.tianwen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;

/**
 * 相册缩略图：照片按约 240px 采样解码，视频取一帧，都取不到时显示灰色占位
 */
public class ThumbnailLoader {

    private static final int SIZE = 240;

    public static void load(File file, ImageView view) {
        Bitmap bitmap = null;
        if (file.getName().endsWith(".mp4")) {
            bitmap = videoFrame(file);
        }
        if (bitmap == null) {
            // 本应用录的视频是 JPEG 帧序列，解码得到第一帧
            bitmap = decode(file);
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(new ColorDrawable(0xFF333333));
        }
    }

    private static Bitmap videoFrame(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            return frame;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
