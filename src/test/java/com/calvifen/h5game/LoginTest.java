/*
 * Covers login through the H5 bridge and the Tencent listener: the dialog's QQ and WeChat buttons,
 * a kept YSDK record that skips the dialog, permission requests, channel failures and server
 * errors. Tests check the login request the server got, the LoginSuccess or LoginFailed page call,
 * the stored User and YSDK's login record.
 */
package com.calvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.fenvoria.User;
import com.fenvoria.sdkadapter.tencent.LoginDialog;
import com.fenvoria.sdkadapter.tencent.UserAdapter;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import sdkserver.SdkServer;

public class LoginTest extends AppTest {

    @Test
    public void loginFromThePage() throws Exception {
        // The first login shows LoginDialog; clicking QQ logs YSDK in and sends the login request.
        bridge().login();
        App.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.qqLogin).performClick();
        App.settle();

        SdkServer.Request request = server.requests("/android/login/ky_appid/1001").get(0);
        // The request carries the open_id and access token from the YSDK record just made.
        assertEquals(record().open_id, request.params.get("account_id"));
        assertEquals(record().getAccessToken(), request.params.get("token"));
        String uid = User.getInstance().getUserInfo().getUid();
        // The page receives the uid that User now holds.
        assertEquals("javascript:LoginSuccess({\"uid\":\"" + uid + "\"})", url());
        // Requests were cleared after start-up, so this single init request was sent during the
        // login flow.
        assertEquals(1, server.requests("/android/init/ky_appid/1001").size());
    }

    @Test
    public void logoutFromThePage() throws Exception {
        login();
        // Logout must clear both YSDK's record and the stored user.
        bridge().logout();
        App.settle();
        assertNotEquals(0, record().ret);
        assertNull(User.getInstance().getUserInfo());

        // A pay after logout fails on the device with the not-logged-in message and never reaches
        // create_order.
        bridge().pay("{\"amount\":600,\"count\":1,\"cpOrderId\":\"cp9\"}", "{\"rolePower\":1,\"roleLevel\":1,\"vipLevel\":0}");
        App.settle();
        assertEquals("javascript:PayFailed({\"cpOrderID\":\"cp9\",\"message\":\"用户未登录\"})", url());
        assertTrue(server.requests("/android/create_order").isEmpty());
    }

    @Test
    public void aKeptLoginRecordSkipsTheDialog() throws Exception {
        login();
        Dialog first = ShadowDialog.getLatestDialog();
        // Blanking the URL ensures the LoginSuccess checked below comes from the second login.
        activity.h5WebView.loadUrl("about:blank");
        bridge().login();
        App.settle();
        // No new dialog: with YSDK's record kept, the second login goes straight to the server,
        // hence two login requests.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(url().startsWith("javascript:LoginSuccess("));
        assertEquals(2, server.requests("/android/login/").size());
    }

    @Test
    public void theOpenKeyIsThePayTokenForQqAndTheAccessTokenForWeChat() throws Exception {
        login();
        // For a QQ login the open key is the record's pay token.
        assertEquals(record().getPayToken(), UserAdapter.getInstance().getChannelUser(activity).getOpenKey());
        bridge().logout();
        bridge().login();
        App.settle();
        // After logout, the WeChat button logs in on platform 2, where the open key is the access
        // token instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.wxLogin).performClick();
        App.settle();
        assertEquals(2, record().platform);
        assertEquals(record().getAccessToken(), UserAdapter.getInstance().getChannelUser(activity).getOpenKey());
        assertTrue(url().startsWith("javascript:LoginSuccess("));
    }

    @Test
    public void withoutPermissionsLoginAsksForThemFirst() throws Exception {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With both permissions denied, login asks for them with request code 100 instead of
        // showing the dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        bridge().login();
        App.settle();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // Granting both in the result callback resumes the login and shows the dialog.
        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        App.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void failedChannelLoginsClearTheRecord() throws Exception {
        // As after a start with a kept login record: no login dialog was ever made.
        Field dialogField = UserAdapter.class.getDeclaredField("loginDialog");
        dialogField.setAccessible(true);
        dialogField.set(UserAdapter.getInstance(), null);
        UserLoginRet ret = new UserLoginRet();
        // Each flag tried here, 3101, 1004 and 3103, ends in a failed login.
        ret.flag = 3101;
        UserAdapter.getInstance().new TencentUserListener().OnLoginNotify(ret);
        App.settle();
        assertEquals("javascript:LoginFailed({\"message\":\"登录失败\"})", url());

        login();
        // After a successful login, a failing notify also clears YSDK's login record.
        ret.flag = 1004;
        UserAdapter.getInstance().new TencentUserListener().OnLoginNotify(ret);
        App.settle();
        assertEquals("javascript:LoginFailed({\"message\":\"登录失败\"})", url());
        assertNotEquals(0, record().ret);

        bridge().login();
        App.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A QQ login is under way with the dialog up; the failing notify must close that dialog
        // and leave no record.
        YSDKApi.login(com.tencent.ysdk.framework.common.ePlatform.QQ);
        ret.flag = 3103;
        UserAdapter.getInstance().new TencentUserListener().OnLoginNotify(ret);
        assertFalse(dialog.isShowing());
        assertNotEquals(0, record().ret);
    }

    @Test
    public void serverErrorsFailTheLoginAndError30001OnlyShowsItsMessage() throws Exception {
        // answerNext replaces only the next login reply; error 30002 fails the login with the
        // fixed message rather than the server's.
        server.answerNext("/android/login/", "{\"error\":30002,\"message\":\"banned\"}");
        bridge().login();
        App.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.qqLogin).performClick();
        App.settle();
        assertEquals("javascript:LoginFailed({\"message\":\"登录失败\"})", url());

        activity.h5WebView.loadUrl("about:blank");
        // Error 30001 shows the server's message as a toast and makes no page call, so the URL
        // stays about:blank and no user is stored.
        server.answerNext("/android/login/", "{\"error\":30001,\"message\":\"please wait\"}");
        bridge().login();
        App.settle();
        assertEquals("please wait", ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", url());
        assertNull(User.getInstance().getUserInfo());
    }
}
