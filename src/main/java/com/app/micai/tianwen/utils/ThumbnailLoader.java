/*
 * Loads a media file into an ImageView by passing the File straight to ImageLoader.
 */
package com.app.micai.tianwen.utils;

import android.widget.ImageView;

import common.app.main.core.util.ImageLoader;

import java.io.File;

/**
 * 相册缩略图（Glide 在后台解码）；本应用录的视频是 JPEG 帧序列，显示第一帧
 */
public class ThumbnailLoader {

    public static void load(File file, ImageView view) {
        ImageLoader.loadImage(view, file);
    }
}
