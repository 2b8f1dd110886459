/*
 * Keeps the game URL in private shared preferences and copies it into AppConfig under gameUrl, so
 * a saved URL takes the place of the configured one, both in this run and on later launches. Init
 * must run first, because it stores the activity that both the preferences and the cache clearing
 * rely on.
 */
package com.calvifen.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvoria.utils.AppConfig;
import com.tencent.smtt.sdk.WebView;

/**
 * 游戏地址与网页缓存：SetURL保存的地址在以后的启动中代替channel.json的gameUrl
 */
public class WebUtil {
    private static final String PREFS = "calvifen_web";
    private static final String KEY_GAME_URL = "gameUrl";
    private static Activity activity;

    public static void Init(Activity act) {
        activity = act;
        // An empty default means nothing was saved, so AppConfig keeps the value it already had.
        String url = prefs().getString(KEY_GAME_URL, "");
        if (!TextUtils.isEmpty(url)) {
            AppConfig.getInstance().addConfigValue(KEY_GAME_URL, url);
        }
    }

    public static void SetURL(String url) {
        // apply writes to disk in the background, so AppConfig is updated as well to make the new
        // URL visible at once in this run.
        prefs().edit().putString(KEY_GAME_URL, url).apply();
        AppConfig.getInstance().addConfigValue(KEY_GAME_URL, url);
    }

    public static void CleanCache() {
        // Views may only be touched on the UI thread, so the lookup and the cache clear are posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = activity.findViewById(ResUtil.getId("mainX5WebView"));
                webView.clearCache(true);
            }
        });
    }

    private static SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }
}
