/*
 * Installs CrashHandler as the default uncaught exception handler and holds the current role name,
 * which User.setRole updates.
 */
package com.fenvoria.exception;

import android.content.Context;

/**
 * 崩溃收集：让CrashHandler成为默认的未捕获异常处理器，并记下当前角色名
 */
public class CrashCollector {
    /**
     * Empty until User.setRole first runs.
     */
    public static String gameRoleName = "";

    public static void init(Context context) {
        // A null handler skips installation entirely.
        CrashHandler handler = CrashHandler.init(context);
        // 已是默认处理器时不再设置，否则原处理器会变成它自己
        if (handler != null && Thread.getDefaultUncaughtExceptionHandler() != handler) {
            handler.setDefaultHandler();
        }
    }
}
