/*
 * Extends the Unity player screen and, after its creation completes, requests the location
 * permission group through PermissionUtils.
 */
package com.app.micai.tianwen.ui.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.PermissionUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 星图页面，按位置显示星空，没有定位权限时先申请
 */
public class SubUnityPlayerActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.permission("LOCATION").request();
    }
}
