package com.fenvoria.notifier.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenvoria.FenvoRia;
import com.fenvoria.User;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.notifier.LoginNotifier;
import com.fenvoria.utils.UserCacheUtils;

/**
 * Stores the logged-in user and caches its uid before the wrapped notifier hears of the login.
 */
public final class LoginNotifierImpl implements LoginNotifier {

    private static String TAG = "KY" + LoginNotifier.class.getSimpleName();
    private LoginNotifier notifier = null;

    public LoginNotifierImpl(LoginNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSuccess(final UserInfo userInfo) {
        Log.d(TAG, "=> onSuccess");
        User.getInstance().setUserInfo(userInfo);
        // userInfo must not be null here, since its uid is read directly.
        UserCacheUtils.getInstance(FenvoRia.getInstance().getActivity()).setCacheInfo(userInfo.getUid(), "", "", "");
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
    public void onFailed(final String code, final String msg) {
        Log.d(TAG, "=> onFailed message = " + code + ", trace = " + msg);
        final Activity activity = FenvoRia.getInstance().getActivity();
        // The text "null" counts as no message, alongside null and empty.
        if (msg != null && !msg.equalsIgnoreCase("null") && !TextUtils.isEmpty(msg)) {
            int index = msg.indexOf("=");
            if (index != -1) {
                // Takes everything after the first "=", e.g. "error=30001" gives "30001".
                String error = msg.substring(index + 1, msg.length()) + "";
                // For error 30001 with a usable code, the code is shown as a toast and the wrapped
                // notifier is never told of the failure.
                if (error.equals("30001") && code != null && !code.equalsIgnoreCase("null") && !TextUtils.isEmpty(code)) {
                    Log.d(TAG, "=> onFailed enter if");
                    // Toasts must be shown on the UI thread, and this callback may arrive on
                    // another.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,code,Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
            }
        }
        Log.d(TAG, "=> onFailed enter else");

        if (null != notifier) {
            Log.d(TAG, "=> onFailed enter if");
            notifier.onFailed(code, msg);
        }
    }
}
