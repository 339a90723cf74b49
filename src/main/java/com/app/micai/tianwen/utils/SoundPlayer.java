/*
 * Loads one asset into a two-stream SoundPool when constructed and plays it on demand.
 */
package com.app.micai.tianwen.utils;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.app.micai.tianwen.AppApplication;

import com.blankj.utilcode.util.LogUtils;

/**
 * 播放 assets 里的短音效；文件缺失或读不了时不出声
 */
public class SoundPlayer {

    private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2).build();
    /**
     * Stays 0 when opening or loading the asset throws, and play reads 0 as no sound.
     */
    private int soundId;

    public SoundPlayer(String assetPath) {
        try (AssetFileDescriptor fd = AppApplication.getInstance().getAssets().openFd(assetPath)) {
            soundId = soundPool.load(fd, 1);
        } catch (Exception e) {
            LogUtils.dTag("SoundPlayer", "can't load " + assetPath + ": " + e);
        }
    }

    public void play() {
        // SoundPool loads asynchronously, so a play call right after construction may be silent.
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
