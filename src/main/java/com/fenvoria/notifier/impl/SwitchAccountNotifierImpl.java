package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.User;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.notifier.SwitchAccountNotifier;

/**
 * Stores the new user on success, but every outcome reaches the wrapped notifier as onCancel.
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
        User.getInstance().setUserInfo(userInfo);
        if (null != notifier) {
            // Success is reported as onCancel, so the caller gets no userInfo from this path and
            // must read it from User.
            notifier.onCancel();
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
    public void onFailed(String code, String message) {
        Log.d(TAG, "=> onFailed message = " + code + ", trace = " + message);
        if (null != notifier) {
            // Failures also arrive as onCancel; code and message are only logged.
            notifier.onCancel();
        }
    }
}
