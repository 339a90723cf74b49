/*
 * Keeps the running Application in a static field during onCreate and initialises the utilcode
 * Utils with it; getInstance returns null before onCreate.
 */
package com.app.micai.tianwen;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }
}
