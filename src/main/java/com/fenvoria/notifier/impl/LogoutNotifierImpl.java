/*
 * Logs logout results; success clears the user in the shared User instance before forwarding, and
 * failures are forwarded unchanged. Each call ends after logging when no notifier is wrapped.
 */
package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.User;
import com.fenvoria.notifier.LogoutNotifier;

public final class LogoutNotifierImpl implements LogoutNotifier {

    private static String TAG = LogoutNotifier.class.getSimpleName();
    private LogoutNotifier notifier = null;



    public LogoutNotifierImpl(LogoutNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "=> onSuccess");
        // Cleared before the wrapped notifier runs, so its onSuccess already sees no user.
        User.getInstance().setUserInfo(null);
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
