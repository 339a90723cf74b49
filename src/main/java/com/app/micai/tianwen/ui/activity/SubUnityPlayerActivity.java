package com.app.micai.tianwen.ui.activity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * 星图页面
 */
public class SubUnityPlayerActivity extends UnityPlayerActivity {
}
