/*
 * Records each event only as a debug log line.
 */
package com.app.micai.tianwen.utils;

import com.blankj.utilcode.util.LogUtils;

/**
 * 统计埋点
 */
public class StatTracker {

    public static void onEvent(String event) {
        LogUtils.dTag("StatTracker", event);
    }
}
