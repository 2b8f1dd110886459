/*
 * Routes the host activity's lifecycle events and results into YSDKApi so the SDK tracks the
 * activity the game runs in. Each callback forwards its activity or Intent unchanged. onStart and
 * onApplicationInit do nothing, and onCreate also installs a crash-report listener after
 * YSDKApi.onCreate.
 */
package com.fenvoria.sdkadapter.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvoria.sdkadapter.IActivityAdapter;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;

public class ActivityAdapter implements IActivityAdapter {
    private static String TAG = "ActivityAdapter.tencent";

    public ActivityAdapter() {
    }

    /**
     * Only the request code, result code and Intent are forwarded; the activity argument is not
     * passed on.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        // The crash listener is registered right after the SDK's own onCreate, on every onCreate
        // call.
        YSDKApi.onCreate(activity);
        // 设置bugly 共享数据
        YSDKApi.setBuglyListener(new BuglyListener() {

            // Both callbacks add nothing to a crash report: no message here and an empty byte
            // array below.
            @Override
            public String OnCrashExtMessageNotify() {
                Log.d(TAG, "OnCrashExtMessageNotify called");
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    @Override
    public void onApplicationInit(Context application) {
    }
}
