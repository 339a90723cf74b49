// Stand-in for the utility library's toast helper (com.blankj.utilcode.util.ToastUtils).
package com.blankj.utilcode.util;

import android.widget.Toast;

import f.b.a.c.Utils;
import f.b.a.c.s1;

public final class ToastUtils {
    /** Short toast. */
    public static void V(String text) { show(text, Toast.LENGTH_SHORT); }

    /** Long toast. */
    public static void R(String text) { show(text, Toast.LENGTH_LONG); }

    private static void show(final String text, final int duration) {
        s1.d(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.app(), text, duration).show();
            }
        });
    }
}
