/*
 * An X5 WebView for the H5 game; the one-argument constructor delegates to the two-argument one,
 * so JavaScript is enabled whichever constructor is used.
 */
package com.calvifen.h5game;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 显示H5游戏的X5 WebView，开启JavaScript
 */
public class H5WebView extends WebView {

    public H5WebView(Context context) {
        this(context, null);
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
