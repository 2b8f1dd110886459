/*
 * Hooks a host forwards from its game Activity to a channel SDK; each receives the Activity except
 * onNewIntent, which gets only the Intent, and onApplicationInit, which gets an application
 * Context instead.
 */
package com.fenvoria.sdkadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 游戏Activity的生命周期，转交给渠道sdk
 */
public interface IActivityAdapter {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onApplicationInit(Context application);
}
