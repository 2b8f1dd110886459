/*
 * Writes error logs under one fixed tag; a null message is logged as the text "null".
 */
package com.calvifen.tools;

import android.util.Log;

/**
 * 游戏壳的日志
 */
public class Logger {
    private static final String TAG = "CalviFen";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
