/*
 * Handles login results before passing them on. On success it records the user in the shared User
 * instance and caches its uid. On failure it looks in the trace for code 30001, which with a
 * usable message shows a toast instead of forwarding. Other failures and cancels go to the wrapped
 * notifier when one is set.
 */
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
        // Only the uid is cached, with the other three fields empty; the cache is built from the
        // FenvoRia activity, so that activity must be set before a login succeeds.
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
    public void onFailed(final String message, final String trace) {
        Log.d(TAG, "=> onFailed message = " + message + ", trace = " + trace);
        final Activity activity = FenvoRia.getInstance().getActivity();
        // The text "null" counts as no trace, alongside null and empty.
        if (trace != null && !trace.equalsIgnoreCase("null") && !TextUtils.isEmpty(trace)) {
            // The code is whatever follows the first "=", e.g. trace "code=30001" gives "30001"; a
            // trace with no "=" is forwarded as is.
            int index = trace.indexOf("=");
            if (index != -1) {
                String error = trace.substring(index + 1, trace.length()) + "";
                // For error 30001 with a usable message, the message is shown as a toast and the wrapped
                // notifier is never told of the failure.
                if (error.equals("30001") && message != null && !message.equalsIgnoreCase("null") && !TextUtils.isEmpty(message)) {
                    Log.d(TAG, "=> onFailed enter if");
                    // runOnUiThread lets the toast show whichever thread delivers the failure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
            }
        }
        Log.d(TAG, "=> onFailed enter else");

        if (null != notifier) {
            Log.d(TAG, "=> onFailed enter if");
            notifier.onFailed(message, trace);
        }
    }
}
