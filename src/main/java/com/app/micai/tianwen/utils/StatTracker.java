package com.app.micai.tianwen.utils;

import f.b.a.c.k0;

/**
 * 统计埋点
 */
public class StatTracker {

    public static void onEvent(String event) {
        k0.o("StatTracker", event);
    }
}
