/*
 * Logs init results and forwards them to the wrapped notifier, which may be null, in which case
 * the result is only logged.
 */
package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.notifier.InitNotifier;

public final class InitNotifierImpl implements InitNotifier {

    private static String TAG = InitNotifier.class.getSimpleName();
    private InitNotifier notifier = null;

    public InitNotifierImpl(InitNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "=> onSuccess");
        if (null != notifier) {
            // Extra log line confirming that a wrapped notifier exists before it is called.
            Log.d(TAG, "=> onSuccess this.notifier != null");
            notifier.onSuccess();
        }
    }

    @Override
    public void onFailed(String message, String trace) {
        Log.d(TAG, "=> onFailed message = " + message + ", trace = " + trace);
        if (null != notifier) {
            notifier.onFailed(message, trace);
        }
    }
}
