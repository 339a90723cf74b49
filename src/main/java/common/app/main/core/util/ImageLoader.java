/*
 * Thin Glide wrappers, where Glide.with(view) ties each request to that view's lifecycle.
 */
package common.app.main.core.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void loadImage(ImageView imageView, Object model) {
        Glide.with(imageView).load(model).into(imageView);
    }

    public static void loadAvatar(ImageView imageView, String url) {
        // The same load as loadImage, cropped to a circle for avatars.
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
