/*
 * Holds one shared instance that answers whether filters are unlocked and shows a dialog when the
 * user asks to unlock. isUnlocked returns false in every case, so the filter list keeps its lock
 * marks and requestUnlock never changes that answer.
 */
package com.app.micai.tianwen;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 滤镜解锁（付费）。计费服务不在此构建中：购买请求总是得到“未支付”的回答，前四个以后的滤镜保持锁定
 */
public class UnlockManager {

    private static final UnlockManager INSTANCE = new UnlockManager();

    public static UnlockManager getInstance() {
        return INSTANCE;
    }

    public boolean isUnlocked() {
        return false;
    }

    /**
     * 发起购买：计费替身回答未支付，只向用户说明，不解锁
     */
    public void requestUnlock(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("解锁全部滤镜")
                .setMessage("解锁全部滤镜需要付费购买，当前版本暂不支持购买，前四个滤镜可免费使用。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
