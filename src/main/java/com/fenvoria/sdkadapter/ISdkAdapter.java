/*
 * Channel SDK init, exit and update check on an Activity, plus two version strings and an
 * exit-dialog flag.
 */
package com.fenvoria.sdkadapter;

import android.app.Activity;

/**
 * 渠道sdk的初始化与退出
 */
public interface ISdkAdapter {
    boolean isShowExitDialog();

    void init(Activity activity);

    void exit(Activity activity);

    void checkUpdate(Activity activity);

    String getChannelSdkVersion();

    String getSdkSubVersion();
}
