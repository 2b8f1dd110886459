/*
 * Runs YSDK login for QQ and WX accounts, keeps the resulting ChannelUser, and carries out the
 * SDK's anti-addiction instructions. A single lazily created UserAdapter initialises YSDK and
 * registers both listeners in its constructor. login then gives each listener the current
 * activity, and either replays a cached login record or shows LoginDialog so the user picks a
 * platform. TencentUserListener fills the shared ChannelUser on success, which PayAdapter later
 * relies on, and passes it to Connect.login. TencentAntiAddictListener shows a dialog or web popup
 * for each instruction, and a static flag keeps more than one from being on screen at a time.
 */
package com.fenvoria.sdkadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenvoria.CalviFenNotifier;
import com.fenvoria.entity.ChannelUser;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.net.Connect;
import com.fenvoria.sdkadapter.IUserAdapter;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class UserAdapter implements IUserAdapter {
    /**
     * As a static nested class it has no link to a UserAdapter instance and shares only the static
     * TAG and mAntiAddictExecuteState. Its activity is set by login and is the parent of every
     * dialog and popup it shows.
     */
    public static class TencentAntiAddictListener implements AntiAddictListener {

        private Activity activity = null;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            Log.d(TAG, "接收到防沉迷登录限制通知");
            // Only notices with ret 0 are acted on; any other ret is just logged.
            if (ret.ret == 0) {
                String ruleFamily = ret.ruleFamily;
                switch (ruleFamily) {
                    case "xg_work_tip":
                        break;
                    case "xg_work_noplay":
                        break;
                    case "xg_holiday_tip":
                        break;
                    case "xg_holiday_noplay":
                        break;
                    case "xg_alltime_noplaytime":
                        break;
                }
                // 执行登录提示/阻断指令
                executeInstruction(ret);
            }
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            Log.d(TAG, "接收到防沉迷时间限制通知");
            if (ret.ret == 0) {
                String ruleFamily = ret.ruleFamily;
                switch (ruleFamily) {
                    case "xg_work_tip":
                        break;
                    case "xg_work_noplay":
                        break;
                    case "xg_holiday_tip":
                        break;
                    case "xg_holiday_noplay":
                        break;
                    case "xg_alltime_noplaytime":
                        break;
                }
                // 执行游戏过程中休息/阻断指令
                executeInstruction(ret);
            }
        }

        /**
         * Type 1 and 2 show a non-cancelable alert, type 3 shows a web popup, and any other type
         * does nothing. modal is captured when the instruction arrives, because the button
         * handlers run later; modal 1 makes closing the prompt log the user out and report exit.
         */
        private void executeInstruction(AntiAddictRet ret) {
            Log.d(TAG, "执行防沉迷指令");
            final int modal = ret.modal;
            switch (ret.type) {
                // 弹框提示
                case 1:
                case 2:
                    // If another instruction is already on screen, this one is dropped, neither
                    // shown nor reported, until closing the first clears the flag.
                    if (!mAntiAddictExecuteState) {
                        mAntiAddictExecuteState = true;
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle(ret.title);
                        dialogBuilder.setMessage(ret.content);
                        dialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // modal为1时为阻断，登出并退出
                                if (modal == 1) {
                                    YSDKApi.logout();
                                    if (CalviFenNotifier.getInstance().getExitNotifier() != null) {
                                        CalviFenNotifier.getInstance().getExitNotifier().onSuccess();
                                    }
                                }
                                mAntiAddictExecuteState = false;
                            }
                        });
                        // A non-cancelable alert ignores back presses and outside taps, so the
                        // flag is only cleared through the button.
                        dialogBuilder.setCancelable(false);
                        // Execution is reported as soon as the alert is shown, with the current
                        // time in milliseconds, before the user presses the button.
                        dialogBuilder.show();
                        //执行完指令，上报指令执行状态
                        YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                    }
                    break;
                // 网页弹窗
                case 3:
                    if (!mAntiAddictExecuteState) {
                        mAntiAddictExecuteState = true;
                        View customView = View.inflate(activity, R.layout.pop_window_web_layout, null);
                        WebView mPopWindowWebView = customView.findViewById(R.id.pop_window_webview);
                        Button mPopWindowCloseButton = customView.findViewById(R.id.pop_window_close);
                        // The page at ret.url runs with JavaScript enabled.
                        mPopWindowWebView.getSettings().setJavaScriptEnabled(true);
                        mPopWindowWebView.setWebViewClient(new WebViewClient());
                        mPopWindowWebView.loadUrl(ret.url);
                        // The popup is a fixed 1000 by 1000 pixels and outside touches do not
                        // dismiss it, so the close button is what dismisses it and clears the
                        // flag.
                        final PopupWindow mPopWindow = new PopupWindow(customView, 1000, 1000);
                        mPopWindow.setTouchable(true);
                        mPopWindow.setOutsideTouchable(false);
                        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                        mPopWindowCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // modal为1时为阻断，登出并退出
                                if (modal == 1) {
                                    YSDKApi.logout();
                                    if (CalviFenNotifier.getInstance().getExitNotifier() != null) {
                                        CalviFenNotifier.getInstance().getExitNotifier().onSuccess();
                                    }
                                }
                                mPopWindow.dismiss();
                                mAntiAddictExecuteState = false;
                            }
                        });
                        mPopWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
                        // As with the alert, execution is reported right after the popup appears.
                        YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                    }
                    break;
            }
        }

    }

    /**
     * As an inner class it reads and writes the enclosing adapter's loginDialog and channelUser.
     * login sets its activity, which Connect.login needs.
     */
    public class TencentUserListener implements UserListener {

        private Activity activity = null;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            Log.d(TAG, "OnLoginNotify");

            Log.d(TAG, "UserLoginRet = " + ret.toString());
            // loginDialog is null when the cached-login path never created one. These flags then
            // fail the login below, like any other non-zero flag.
            if ((ret.flag == 3101 || ret.flag == 3103) && loginDialog != null) {
                loginDialog.dismiss();
            }

            // 登录成功回调
            if (ret.flag == 0) {
                // The user id and token come from a fresh getLoginRecord read, while the open key,
                // pf and pf_key come from ret.
                UserLoginRet userLoginRet = new UserLoginRet();
                YSDKApi.getLoginRecord(userLoginRet);
                channelUser.setUserId(userLoginRet.open_id);
                channelUser.setToken(userLoginRet.getAccessToken());
                // 1: QQ, 2: 微信
                if (ret.platform == 1)
                    channelUser.setOpenKey(ret.getPayToken());
                else if (ret.platform == 2)
                    channelUser.setOpenKey(ret.getAccessToken());
                // For a platform other than 1 or 2, openKey keeps its previous value. openKey, pf
                // and pfKey are the values PayAdapter later sends to Connect.checkCoins.
                channelUser.setPf(ret.pf);
                channelUser.setPfKey(ret.pf_key);

                // Connect.login reports the outcome to the login notifier. If no activity has been
                // set by login, the server login is skipped and the notifier hears nothing from
                // this branch.
                if (activity != null) {
                    Log.d(TAG, "tencent OnLoginNotify connect");
                    Connect.getInstance().login(activity, channelUser, CalviFenNotifier.getInstance().getLoginNotifier());
                }

                // 登录失败回调
            } else {
                // A flag with no case below leaves the message empty; e.g. flag 3103 reaches
                // onFailed with "".
                String logMsg = "";

                switch (ret.flag) {
                    case 3100: {
                        logMsg = "您尚未登录或者之前的登录已过期，请重试";
                        break;
                    }
                    case 1001:
                    case 2002: {
                        logMsg = "用户取消授权，请重试";
                        break;
                    }
                    case 1002: {
                        logMsg = "QQ登录失败，请重试";
                        break;
                    }
                    case 1003: {
                        logMsg = "QQ登录异常，请重试";
                        break;
                    }
                    case 1004: {
                        logMsg = "手机未安装手Q，请安装后重试";
                        break;
                    }
                    case 1005: {
                        logMsg = "手机手Q版本太低，请升级后重试";
                        break;
                    }
                    case 2000: {
                        logMsg = "手机未安装微信，请安装后重试";
                        break;
                    }
                    case 2001: {
                        logMsg = "手机微信版本太低，请升级后重试";
                        break;
                    }
                    case 2003: {
                        logMsg = "用户拒绝了授权，请重试";
                        break;
                    }
                    case 2004: {
                        logMsg = "微信登录失败，请重试";
                        break;
                    }
                    case 3101: {
                        logMsg = "您的账号没有进行实名认证，请实名认证后重试";
                        break;
                    }
                }
                // 清除token
                YSDKApi.logout();
                // Every failure ends with a logout and then an onFailed call that carries the
                // mapped message and an empty second argument.
                CalviFenNotifier.getInstance().getLoginNotifier().onFailed(logMsg, "");
            }
        }

        /**
         * Wakeup and relation notices are only logged.
         */
        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            Log.d(TAG, "OnWakeupNotify");
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            Log.d(TAG, "OnRelationNotify");
        }

    }

    private static String TAG = "UserAdapter.tencent";
    /**
     * Created lazily by getInstance; AdapterFactory and PayAdapter both reach the adapter through
     * it, so they share one ChannelUser.
     */
    private static UserAdapter instance;
    /**
     * Static because the static TencentAntiAddictListener sets and clears it; it is true while an
     * anti-addiction alert or popup is showing.
     */
    private static boolean mAntiAddictExecuteState = false;
    private TencentUserListener userListener = null;
    private TencentAntiAddictListener antiAddictListener = null;
    /**
     * Set only when login shows the picker; it stays null on the cached-login path.
     */
    private LoginDialog loginDialog = null;
    /**
     * Created once and changed in place by each successful login; getChannelUser returns this same
     * object.
     */
    private ChannelUser channelUser = new ChannelUser();

    /**
     * Constructing the adapter initialises YSDK and registers both listeners, so it must exist
     * before any YSDK login or anti-addiction notice can be handled. getInstance builds it once.
     */
    public UserAdapter() {
        Log.d(TAG, "setUserListener");
        YSDKApi.init(false);
        userListener = new TencentUserListener();
        YSDKApi.setUserListener(userListener);
        antiAddictListener = new TencentAntiAddictListener();
        YSDKApi.setAntiAddictListener(antiAddictListener);
        YSDKApi.setAntiAddictLogEnable(true);
    }

    public static UserAdapter getInstance() {
        if (instance == null) {
            instance = new UserAdapter();
        }
        return instance;
    }

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "show loginDialog");
        // Both listeners are pointed at this activity first, so their dialogs and Connect.login
        // use the caller's activity.
        if (userListener.getActivity() == null || userListener.getActivity() != activity) {
            userListener.setActivity(activity);
        }
        if (antiAddictListener.getActivity() == null || antiAddictListener.getActivity() != activity) {
            antiAddictListener.setActivity(activity);
        }
        // A cached record with ret 0 is replayed straight into OnLoginNotify, which then judges it
        // by its flag. Otherwise the picker is shown, and YSDK calls OnLoginNotify after the
        // chosen platform login.
        UserLoginRet userLoginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(userLoginRet); // 获取缓存的登录态
        // 之前有过登录的用过，则自动登录，没有登录的用过，则进入登录界面操作。
        if (userLoginRet.ret == 0) {
            userListener.OnLoginNotify(userLoginRet);
        } else {
            // Each login without a cached record builds a new LoginDialog and replaces the
            // previous reference.
            loginDialog = new LoginDialog(activity);
            loginDialog.setClickListener(new LoginDialog.ClickListener() {
                @Override
                public void OnClick(LoginDialog dialog, View v) {
                    Log.d("LoginDialogOnClick", String.valueOf(v.getId()));
                    int viewId = v.getId();
                    if (viewId == R.id.qqLogin) {
                        Log.d("LoginDialogOnClick", "QQ登录");
                        // 调用登录
                        YSDKApi.login(ePlatform.QQ);
                    } else if (viewId == R.id.wxLogin) {
                        Log.d("LoginDialogOnClick", "微信登录");
                        // 调用登录
                        YSDKApi.login(ePlatform.WX);
                    }
                }
            });
            loginDialog.show();
        }
    }

    /**
     * Only the YSDK session is ended; channelUser keeps its values until the next successful login
     * overwrites them.
     */
    @Override
    public void logout(Activity activity) {
        YSDKApi.logout();
    }

    /**
     * Returns the live object, not a copy, so callers see the changes that later logins make.
     */
    @Override
    public ChannelUser getChannelUser(Activity activity) {
        return channelUser;
    }

    @Override
    public void setRole(Activity activity, RoleInfo roleInfo, boolean isEntersGame) {

    }

    @Override
    public void gameStart(Activity activity) {
        // 游戏开始时上报，用于防沉迷
        YSDKApi.setAntiAddictGameStart();
    }

    @Override
    public void realNameVerify(Activity activity) {

    }
}
