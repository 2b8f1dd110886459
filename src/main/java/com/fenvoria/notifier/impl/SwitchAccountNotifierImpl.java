/*
 * Switching accounts replaces the user held in the shared User instance, the same one login sets
 * and logout clears, but unlike login it writes nothing to the user cache. Cancels and failures
 * leave the stored user as it was.
 */
package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.User;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.notifier.SwitchAccountNotifier;

/**
 * Stores the new user on success, then passes each outcome on to the wrapped notifier.
 */
public class SwitchAccountNotifierImpl implements SwitchAccountNotifier {

    private static String TAG = SwitchAccountNotifier.class.getSimpleName();
    private SwitchAccountNotifier notifier = null;

    public  SwitchAccountNotifierImpl(SwitchAccountNotifier notifier){
        this.notifier = notifier;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        Log.d(TAG, "=> onSuccess");
        // Stored before forwarding, so the wrapped notifier can already read the new user from
        // User.
        User.getInstance().setUserInfo(userInfo);
        if (null != notifier) {
            notifier.onSuccess(userInfo);
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "=> onCancel");
        if (null != notifier) {
            notifier.onCancel();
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
