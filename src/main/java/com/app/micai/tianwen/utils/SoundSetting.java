/*
 * A singleton that reads the sound switch from the default settings store on every call, so a
 * change applies at once.
 */
package com.app.micai.tianwen.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 音效开关（设置项 switchSound，默认开）
 */
public class SoundSetting {

    private static final SoundSetting INSTANCE = new SoundSetting();

    public static SoundSetting getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SPUtils.getInstance().getBoolean("switchSound", true);
    }
}
