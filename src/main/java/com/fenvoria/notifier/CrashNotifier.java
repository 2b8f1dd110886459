/*
 * Callback for Connect.reportCrash, called on the same thread that made the report.
 */
package com.fenvoria.notifier;

/**
 * 崩溃上报结果通知
 */
public interface CrashNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
