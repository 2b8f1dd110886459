/*
 * Logout callback; User.logout calls onSuccess each time, right after the channel's logout call.
 */
package com.fenvoria.notifier;

/**
 * 登出结果通知
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
