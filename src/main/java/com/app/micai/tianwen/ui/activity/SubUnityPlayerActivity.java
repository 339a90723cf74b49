package com.app.micai.tianwen.ui.activity;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import f.b.a.c.r0;

/**
 * 星图页面，按位置显示星空，没有定位权限时先申请
 */
public class SubUnityPlayerActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        r0.E("LOCATION").I();
    }
}
