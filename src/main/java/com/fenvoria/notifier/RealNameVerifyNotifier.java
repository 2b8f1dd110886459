/*
 * Real-name verification callbacks: success passes a RealNameVerifyInfo, failure a message and
 * trace.
 */
package com.fenvoria.notifier;

import com.fenvoria.entity.RealNameVerifyInfo;

/**
 * 实名认证结果通知
 */
public interface RealNameVerifyNotifier {
    void onSuccess(RealNameVerifyInfo realNameVerifyInfo);

    void onFailed(String message, String trace);
}
