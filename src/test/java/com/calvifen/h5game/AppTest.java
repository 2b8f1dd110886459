package com.calvifen.h5game;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvoria.User;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * Starts the app for each test from a clean outside: no YSDK login record, no stored user, both
 * stand-ins unpaid, no requests kept.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SdkServer server;
    protected ActivityController<H5Activity> controller;
    protected H5Activity activity;

    @Before
    public void startApp() throws Exception {
        // YSDK state is static, so the login record left by a previous test must be cleared here.
        YSDKApi.logout();
        YSDKApi.setRechargeAnswer(0, 0, 1);
        YSDKApi.events().clear();
        User.getInstance().setUserInfo(null);
        server = App.server();
        server.setCoinsPaid(false);
        controller = App.start();
        activity = controller.get();
        // Drops the requests made during start, so each test sees only its own.
        server.clear();
    }

    /** YSDK's login record; its ret is non-zero when there is none. */
    protected static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    protected H5Javascript bridge() {
        return App.bridge(activity);
    }

    protected String url() {
        return App.lastUrl(activity);
    }

    /** The argument of the page call that the web view loaded last, which must be name(...). */
    protected JSONObject pageCall(String name) {
        String prefix = "javascript:" + name + "(";
        // The URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(url(), url().startsWith(prefix) && url().endsWith(")"));
        // Strips "javascript:name(" and the final ")", leaving only the JSON argument.
        return JSON.parseObject(url().substring(prefix.length(), url().length() - 1));
    }

    /** Logs in from the page through the QQ button of the login dialog. */
    protected void login() throws Exception {
        bridge().login();
        App.settle();
        // The login dialog exists only after the login call has settled.
        ShadowDialog.getLatestDialog().findViewById(R.id.qqLogin).performClick();
        App.settle();
        assertTrue(url(), url().startsWith("javascript:LoginSuccess("));
    }
}
