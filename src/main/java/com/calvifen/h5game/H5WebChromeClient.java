/*
 * A WebChromeClient for the game page that keeps a reference to the H5Activity it was built for.
 */
package com.calvifen.h5game;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * 游戏页面的WebChromeClient
 */
public class H5WebChromeClient extends WebChromeClient {
    private final H5Activity activity;

    public H5WebChromeClient(H5Activity activity) {
        this.activity = activity;
    }
}
