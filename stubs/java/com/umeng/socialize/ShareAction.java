// Stand-in for the share SDK (com.umeng.socialize.ShareAction): hands the image to WeChat with an
// ACTION_SEND intent and reports through the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) { this.activity = activity; }

    public ShareAction withMedia(UMImage media) { this.media = media; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public void share() {
        listener.onStart(platform);
        try { // the file goes through the app's FileProvider
            activity.startActivity(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.tencent.mm")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", media.getFile()))
                    .putExtra("share_platform", platform.name()).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (RuntimeException e) { // no app takes it, or the file is outside the provider's paths
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }
}
