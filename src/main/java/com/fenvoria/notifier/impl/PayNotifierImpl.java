package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.notifier.PayNotifier;

/**
 * Logs each payment callback and forwards code, message and data unchanged to the wrapped
 * notifier, if any.
 */
public class PayNotifierImpl implements PayNotifier {

    private static String TAG = PayNotifier.class.getSimpleName();
    private PayNotifier notifier = null;


    public PayNotifierImpl(PayNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSuccess(String code, String msg, String data) {
        Log.d(TAG, "=> onSuccess");

        if (null != notifier) {
            notifier.onSuccess(code,msg, data);
        }
    }

    @Override
    public void onCancel(String code, String msg) {
        Log.d(TAG, "=> onCancel");
        if (null != notifier) {
            notifier.onCancel(code,msg);
        }
    }

    @Override
    public void onFailed(String code,String msg, String trace) {
        // The code is not logged here, only the message and trace.
        Log.d(TAG, "=> onFailed message = " + msg + ", trace = " + trace);
        if (null != notifier) {
            notifier.onFailed(code,msg, trace);
        }
    }
}
