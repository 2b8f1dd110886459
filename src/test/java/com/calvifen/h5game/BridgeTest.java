/*
 * Drives the H5 bridge and the Tencent anti-addiction listener on a freshly started app, then
 * checks what follows: requests the SDK server received, the last javascript: URL the web view
 * loaded, dialogs and popups, YSDK events and System.exit statuses caught by trapExit. Work runs
 * on the SDK thread pool and the main looper, so each call is followed by App.settle before
 * anything is asserted.
 */
package com.calvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.fenvoria.CalviFenNotifier;
import com.fenvoria.User;
import com.fenvoria.entity.RealNameVerifyInfo;
import com.fenvoria.exception.CrashCollector;
import com.fenvoria.sdkadapter.tencent.UserAdapter;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BridgeTest extends AppTest {
    /**
     * Its fields reappear in the enter-role event, e.g. rolePower 10 as power and roleLevel 3 as
     * level.
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"rolePower\":10,\"roleLevel\":3,\"vipLevel\":1}";

    @After
    public void releaseExit() {
        // Removes the security manager trapExit installs, so the next test does not inherit exit
        // trapping.
        System.setSecurityManager(null);
    }

    /**
     * The tests use type 1 with modal 1 for a blocking alert dialog and type 3 for a popup that
     * loads url.
     */
    private static AntiAddictRet notice(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.ruleFamily = "xg_work_tip";
        ret.type = type;
        ret.modal = modal;
        ret.title = "Rest";
        ret.content = "Time to rest";
        ret.url = "https://notice.example/rest";
        return ret;
    }

    /**
     * Each call makes a new listener, so the single-dialog check in
     * aBlockingNoticeDialogLogsOutAndExits holds across listener instances.
     */
    private UserAdapter.TencentAntiAddictListener listener() {
        UserAdapter.TencentAntiAddictListener listener = new UserAdapter.TencentAntiAddictListener();
        listener.setActivity(activity);
        return listener;
    }

    private static PopupWindow popup() {
        // Read again after each notice, since a new notice may open a new PopupWindow.
        return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void setRoleInfoReportsTheRole() throws Exception {
        login();
        bridge().setRoleInfo(ROLE);
        App.settle();
        // Settle must come first, or the request list may still be empty.
        Map<String, String> event = server.requests("/android/enter_role_event/ky_appid/1001").get(0).params;
        assertEquals(User.getInstance().getUserInfo().getUid(), event.get("uid"));
        // Type is 2 when the role comes through setRoleInfo and 1 when setRole is told it is new;
        // device_sn equals the ANDROID_ID App.start stores.
        assertEquals("1001|2|s1|S1|r1|Hero|10|3|1|9774d56d682e549c", String.join("|", event.get("appid"), event.get("type"),
                event.get("server_id"), event.get("server_name"), event.get("role_id"), event.get("role_name"), event.get("power"),
                event.get("level"), event.get("vip_level"), event.get("device_sn")));
        assertFalse(event.get("login_time").isEmpty());
        // The role name is also copied into the crash collector's static field.
        assertEquals("Hero", CrashCollector.gameRoleName);
    }

    @Test
    public void aNewRoleIsReportedWithItsCreateTime() throws Exception {
        // Calls User.setRole directly with isNewCreator true, without logging in first.
        User.getInstance().setRole(activity, com.alibaba.fastjson.JSON.parseObject(ROLE, com.fenvoria.entity.RoleInfo.class), true);
        App.settle();
        Map<String, String> event = server.requests("/android/enter_role_event/").get(0).params;
        assertEquals("1", event.get("type"));
        // Only the presence of create_time is checked; its value is not pinned.
        assertTrue(event.containsKey("create_time"));
    }

    @Test
    public void gameStartTellsYsdk() throws Exception {
        bridge().gameStart();
        App.settle();
        assertTrue(YSDKApi.events().contains("gameStart"));
    }

    @Test
    public void aBlockingNoticeDialogLogsOutAndExits() throws Exception {
        List<Integer> exits = App.trapExit();
        login();
        listener().onLoginLimitNotify(notice(1, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rest", shadowOf(dialog).getTitle());
        assertEquals("Time to rest", shadowOf(dialog).getMessage());

        // A second notice while the dialog is up must not replace it: the latest alert stays the
        // same object.
        listener().onTimeLimitNotify(notice(2, 0));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Confirming logs out of YSDK (record ret non-zero), loads Exit() in the page and calls
        // System.exit(0), which trapExit records.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
        assertNotEquals(0, record().ret);
        assertEquals("javascript:Exit()", url());
        assertEquals(Collections.singletonList(0), exits);
    }

    @Test
    public void aWebNoticeShowsItsPageUntilClosed() throws Exception {
        // The popup embeds a Tencent WebView; getView gives the Android WebView that Robolectric
        // can shadow.
        listener().onTimeLimitNotify(notice(3, 0));
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        WebView page = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://notice.example/rest", shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl());

        // After closing, a repeat notice must show a popup again; the last click closes it so it
        // is not left showing.
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        listener().onTimeLimitNotify(notice(3, 0));
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.pop_window_close).performClick();
    }

    @Test
    public void realNameResultsReachThePage() throws Exception {
        bridge().verifyRealName();
        App.settle();
        // An empty RealNameVerifyInfo serialises to {}, which the page call receives as is.
        CalviFenNotifier.getInstance().getRealNameVerifyNotifier().onSuccess(new RealNameVerifyInfo());
        App.settle();
        assertEquals("javascript:VerifyRealNameSuccess({})", url());
        CalviFenNotifier.getInstance().getRealNameVerifyNotifier().onFailed("not verified", "");
        App.settle();
        // The failure message reaches the page inside the call's JSON argument.
        assertEquals("not verified", pageCall("VerifyRealNameFailed").getString("message"));
    }

    @Test
    public void debugInfoDescribesThePackage() throws Exception {
        bridge().debugInfo();
        App.settle();
        JSONObject info = pageCall("onDebugMessage");
        // Package name, label, version code and version name are joined with | to compare in one
        // assertion.
        assertEquals("com.calvifen.h5game|H5 Game|1|1.0", info.getString("PackageName") + "|" + info.getString("AppName") + "|"
                + info.getString("VersionCode") + "|" + info.getString("VersionName"));
        // Twenty uppercase hex pairs, each followed by a colon, trailing colon included.
        assertTrue(info.getString("SHA1").matches("([0-9A-F]{2}:){20}"));
    }

    @Test
    public void setUrlChangesTheGameForReloadsAndLaterStarts() throws Exception {
        bridge().SetURL("https://game.example/h5/v2.html");
        // Both a reload and a fresh App.start use the URL set from the page, so it must outlive
        // this activity.
        activity.reload();
        assertEquals("https://game.example/h5/v2.html", url());
        H5Activity next = App.start().get();
        assertEquals("https://game.example/h5/v2.html", App.lastUrl(next));
    }

    @Test
    public void cleanCacheClearsTheWebViewCache() throws Exception {
        bridge().CleanCache();
        App.settle();
        assertTrue(App.web(activity).wasClearCacheCalled());
    }

    @Test
    public void exitAndTheBackKeyEndTheGame() throws Exception {
        List<Integer> exits = App.trapExit();
        // Both exit paths must load Exit(), finish the activity and call System.exit(0); exits
        // collects one 0 for each.
        bridge().exit();
        App.settle();
        assertEquals("javascript:Exit()", url());
        assertTrue(activity.isFinishing());

        H5Activity second = App.start().get();
        // The back key on a second started activity takes the same route as the bridge exit.
        second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App.settle();
        assertEquals("javascript:Exit()", App.lastUrl(second));
        assertTrue(second.isFinishing());
        assertEquals(Arrays.asList(0, 0), exits);
    }

    @Test
    public void closeAppFinishesTheActivity() throws Exception {
        // Only finishing is checked here; no exit status or Exit() page call is asserted.
        bridge().closeApp();
        App.settle();
        assertTrue(activity.isFinishing());
    }
}
