package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.notifier.ExitNotifier;

/**
 * Logs each exit callback and forwards it to the wrapped notifier, which may be null.
 */
public final class ExitNotifierImpl implements ExitNotifier {

    private static String TAG = ExitNotifier.class.getSimpleName();
    private ExitNotifier notifier = null;


    public ExitNotifierImpl(ExitNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "=> onSuccess");
        if (null != notifier) {
            notifier.onSuccess();
        }
    }

    @Override
    public void onFailed(String code, String message) {
        // The label says message, but it logs the code followed by the message.
        Log.d(TAG, "=> onFailed message = " + code + ", trace = " + message);
        if (null != notifier) {
            notifier.onFailed(code, message);
        }
    }
}
