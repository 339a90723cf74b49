// Stand-in for CameraX (see androidx.camera.core.Camera): reads a JPEG's EXIF orientation.
package androidx.camera.core.impl.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class Exif {
    private final ExifInterface exif;

    private Exif(ExifInterface exif) {
        this.exif = exif;
    }

    public static Exif createFromFile(File file) throws IOException {
        return new Exif(new ExifInterface(file.getAbsolutePath()));
    }

    /** Clockwise degrees that turn the picture upright. */
    public int getRotation() {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored orientations give 0 here; CameraX's Exif also reads their rotation.
            default:
                return 0;
        }
    }
}
