/*
 * Gives the Android main-thread scheduler through one shared helper.
 */
package com.app.micai.tianwen.utils;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxSchedulers {

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }
}
