// Stand-in for the obfuscated utility library's bitmap helper (f.b.a.c.g0).
package f.b.a.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class g0 {
    /** The drawable resource as a bitmap (PNG or vector). */
    public static Bitmap Q(int resId) {
        Drawable d = ContextCompat.getDrawable(Utils.app(), resId);
        Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    /** src rotated by degrees around (px, py); src is recycled when asked and a new bitmap was made. */
    public static Bitmap t0(Bitmap src, int degrees, float px, float py, boolean recycle) {
        if (degrees == 0) {
            return src;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, px, py);
        Bitmap ret = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        if (recycle && ret != src) {
            src.recycle();
        }
        return ret;
    }

    /** A copy of src with watermark drawn at (x, y) with alpha 0..255. */
    public static Bitmap i(Bitmap src, Bitmap watermark, int x, int y, int alpha) {
        Bitmap ret = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        new Canvas(ret).drawBitmap(watermark, x, y, paint);
        return ret;
    }

    /** What the view shows, as a bitmap of its size. */
    public static Bitmap i1(View v) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Writes the bitmap to file in format (quality 100); true on success. */
    public static boolean u0(Bitmap b, File file, Bitmap.CompressFormat format) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return b.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
