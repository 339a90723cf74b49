// Stand-in for the share SDK's image media (com.umeng.socialize.media.UMImage): an image file to share.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final File file;

    public UMImage(Context context, File file) { this.file = file; }

    // the share intent carries the image itself; a thumbnail adds nothing to it
    public void setThumb(UMImage thumb) { }

    public File getFile() { return file; }
}
