// Stand-in for the share SDK (com.umeng.socialize.ShareAction): hands the image to WeChat with an
// ACTION_SEND intent and reports through the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.tencent.mm")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media.getFile()))
                .putExtra("share_platform", platform.name());
        listener.onStart(platform);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) { // no app takes it (or the system refuses the file Uri)
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }
}
