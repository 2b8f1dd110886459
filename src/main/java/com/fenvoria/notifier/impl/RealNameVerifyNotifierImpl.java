/*
 * Passes real-name verification results straight to the wrapped notifier without logging, and
 * drops them when that notifier is null.
 */
package com.fenvoria.notifier.impl;

import com.fenvoria.entity.RealNameVerifyInfo;
import com.fenvoria.notifier.RealNameVerifyNotifier;

public class RealNameVerifyNotifierImpl implements RealNameVerifyNotifier {

    private static String TAG = "KY" + RealNameVerifyNotifier.class.getSimpleName();
    private RealNameVerifyNotifier notifier = null;

    /**
     * notifier may be null; both callbacks check for it.
     */
    public RealNameVerifyNotifierImpl(RealNameVerifyNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onSuccess(RealNameVerifyInfo verifyInfo) {
        if (null != notifier) {
            notifier.onSuccess(verifyInfo);
        }
    }


    @Override
    public void onFailed(String message, String trace) {
        if (null != notifier) {
            notifier.onFailed(message, trace);
        }
    }
}
