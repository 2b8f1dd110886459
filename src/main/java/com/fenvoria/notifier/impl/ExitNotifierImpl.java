/*
 * Logs exit results under the ExitNotifier name and forwards them to the wrapped notifier; when no
 * notifier is wrapped they are only logged.
 */
package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.notifier.ExitNotifier;

public final class ExitNotifierImpl implements ExitNotifier {

    private static String TAG = ExitNotifier.class.getSimpleName();
    private ExitNotifier notifier = null;


    /**
     * notifier may be null; each callback checks before calling it.
     */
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
    public void onFailed(String message, String trace) {
        Log.d(TAG, "=> onFailed message = " + message + ", trace = " + trace);
        if (null != notifier) {
            notifier.onFailed(message, trace);
        }
    }
}
