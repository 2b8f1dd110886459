/*
 * Stand-in for YSDK, the sign-in and billing SDK of the tencent channel, which no registry serves.
 * Only the members that the tencent adapters call; see README.md.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * login gives the user listener a new successful login and keeps it as the login record until
 * logout. recharge answers unpaid (the user cancelled) unless a test's own call to
 * setRechargeAnswer says otherwise. What the app told it is kept in events().
 */
public final class YSDKApi {
    private static UserListener userListener;
    private static UserLoginRet loginRecord;
    private static PayRet rechargeAnswer = new PayRet(0, 0, 1);
    private static final List<String> events = new ArrayList<>();

    public static void init(boolean debug) {
        events.add("init");
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = platform.val;
        ret.open_id = UUID.randomUUID().toString().replace("-", "");
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = platform == ePlatform.QQ ? "qq_m_qq" : "wechat_wx";
        ret.pf_key = UUID.randomUUID().toString();
        loginRecord = ret;
        userListener.OnLoginNotify(ret);
    }

    /**
     * Fills ret from the login record; ret.ret stays non-zero when there is none.
     */
    public static void getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            return;
        }
        ret.ret = loginRecord.ret;
        ret.flag = loginRecord.flag;
        ret.platform = loginRecord.platform;
        ret.open_id = loginRecord.open_id;
        ret.accessToken = loginRecord.accessToken;
        ret.payToken = loginRecord.payToken;
        ret.pf = loginRecord.pf;
        ret.pf_key = loginRecord.pf_key;
    }

    public static void logout() {
        loginRecord = null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExtInfo, PayListener listener) {
        events.add("recharge " + zoneId + " " + saveValue + " " + ysdkExtInfo);
        listener.OnPayNotify(new PayRet(rechargeAnswer.ret, rechargeAnswer.flag, rechargeAnswer.payState));
    }

    /**
     * For tests only: the answer that the next recharges give.
     */
    public static void setRechargeAnswer(int ret, int flag, int payState) {
        rechargeAnswer = new PayRet(ret, flag, payState);
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        events.add("reportAntiAddictExecute " + ret.type);
    }

    public static void setAntiAddictGameStart() {
        events.add("gameStart");
    }

    public static void onCreate(Activity activity) {
        events.add("onCreate");
    }

    public static void onResume(Activity activity) {
        events.add("onResume");
    }

    public static void onPause(Activity activity) {
        events.add("onPause");
    }

    public static void onStop(Activity activity) {
        events.add("onStop");
    }

    public static void onRestart(Activity activity) {
        events.add("onRestart");
    }

    public static void onDestroy(Activity activity) {
        events.add("onDestroy");
    }

    public static void handleIntent(Intent intent) {
        events.add("handleIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        events.add("onActivityResult " + requestCode);
    }

    /**
     * What the app told the SDK, oldest first.
     */
    public static List<String> events() {
        return events;
    }
}
