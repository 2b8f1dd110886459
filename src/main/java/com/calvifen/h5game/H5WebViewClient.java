/*
 * A WebViewClient for the game page that keeps a reference to the H5Activity passed in at
 * construction.
 */
package com.calvifen.h5game;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * 游戏页面的WebViewClient，页面在本WebView中打开
 */
public class H5WebViewClient extends WebViewClient {
    private final H5Activity activity;

    public H5WebViewClient(H5Activity activity) {
        this.activity = activity;
    }
}
