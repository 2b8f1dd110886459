package com.fenvoria.notifier.impl;

import android.util.Log;

import com.fenvoria.notifier.PayNotifier;

/**
 * Logs each payment callback and forwards order ids, message and data unchanged to the wrapped
 * notifier, if any.
 */
public class PayNotifierImpl implements PayNotifier {

    private static String TAG = PayNotifier.class.getSimpleName();
    private PayNotifier notifier = null;


    public PayNotifierImpl(PayNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
        Log.d(TAG, "=> onSuccess");

        if (null != notifier) {
            notifier.onSuccess(sdkOrderId,cpOrderId, extrasParams);
        }
    }

    @Override
    public void onCancel(String cpOrderId, String message) {
        Log.d(TAG, "=> onCancel");
        if (null != notifier) {
            notifier.onCancel(cpOrderId,message);
        }
    }

    @Override
    public void onFailed(String cpOrderId,String message, String trace) {
        // The order id is not logged here, only the message and trace.
        Log.d(TAG, "=> onFailed message = " + message + ", trace = " + trace);
        if (null != notifier) {
            notifier.onFailed(cpOrderId,message, trace);
        }
    }
}
