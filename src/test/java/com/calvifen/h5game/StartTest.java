/*
 * Tests start-up: the activity AppTest starts loads the game page with the bridge, and a failed
 * server init keeps the page from loading. Init tries the configured server list in order and
 * reports once per call. Other tests check that lifecycle calls and results are passed to YSDKApi,
 * and that H5ApplicationHelper can start an app on its own.
 */
package com.calvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fenvoria.net.Connect;
import com.fenvoria.notifier.InitNotifier;
import com.fenvoria.utils.AppConfig;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void startLoadsTheGameWithTheBridgeAndHidesTheSplash() {
        assertEquals("https://game.example/h5/index.html", url());
        assertNotNull(bridge());
        assertEquals(View.GONE, activity.findViewById(R.id.welcomeImage).getVisibility());
        // No log line may contain the session id.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(AppConfig.getInstance().getSessionId()));
        }
    }

    @Test
    public void initEndsWhenEveryServerOfAShorterListFails() throws Exception {
        final List<String> results = new ArrayList<>();
        InitNotifier notifier = new InitNotifier() {
            public void onSuccess() {
                results.add("success");
            }

            public void onFailed(String message, String trace) {
                results.add("failed");
            }
        };
        // Nothing listens on port 1 of the loopback address, so these entries fail at once. The
        // first list still succeeds through the third entry, while the one-entry list can only
        // fail, giving exactly one result per init call.
        String closed = "\"http://127.0.0.1:1\"";
        AppConfig.getInstance().addConfigValue("sdkApiServer", "[" + closed + "," + closed + ",\"" + server.url() + "\"]");
        Connect.getInstance().init(activity, notifier);
        App.settle();
        AppConfig.getInstance().addConfigValue("sdkApiServer", "[" + closed + "]");
        Connect.getInstance().init(activity, notifier);
        App.settle();
        assertEquals(Arrays.asList("success", "failed"), results);
    }

    @Test
    public void aFailedServerInitKeepsTheGameFromLoading() throws Exception {
        // The next init is refused, so the new activity makes one init request and never creates
        // its h5WebView.
        server.answerNext("/android/init", "{\"error\":10002,\"message\":\"closed\"}");
        H5Activity second = App.start().get();
        assertEquals(1, server.requests("/android/init").size());
        assertNull(second.h5WebView);
    }

    @Test
    public void lifecycleAndResultsReachTheChannel() {
        // The expected events begin with onCreate and onResume from start-up. Request code 7 is
        // passed on, and newIntent reaches the SDK as handleIntent.
        activity.onActivityResult(7, 0, null);
        controller.newIntent(new Intent());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onResume", "onActivityResult 7", "handleIntent", "onPause", "onStop",
                "onDestroy"), YSDKApi.events());
    }

    @Test
    public void theHelperStartsAnAppThatCannotExtendTheSdkApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Config is emptied so the "tencent" channel name can only come from what the helper's two
        // calls load.
        AppConfig.getInstance().config = new JSONObject();
        H5ApplicationHelper.attachBaseContext(app);
        H5ApplicationHelper.onCreate(app);
        assertEquals("tencent", AppConfig.getInstance().getConfigValue("channelName"));
    }
}
