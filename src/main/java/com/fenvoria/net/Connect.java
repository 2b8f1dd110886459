/*
 * Sends the SDK's server calls through one shared ApiRequest. init, login, setOrder and report run
 * on the thread pool, while checkCoins, sendInit and reportCrash run on the caller's thread. init
 * delivers both of its results on the UI thread, and setOrder moves only the channel pay call
 * there; login calls its notifier directly from the pool thread. In each reply, isSuccess chooses
 * the path, and the body's message field becomes the failure text.
 */
package com.fenvoria.net;

import android.app.Activity;
import android.content.Context;

import com.fenvoria.CalviFenNotifier;
import com.fenvoria.entity.ChannelUser;
import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.notifier.CrashNotifier;
import com.fenvoria.notifier.InitNotifier;
import com.fenvoria.notifier.LoginNotifier;
import com.fenvoria.utils.ChannelAdapter;
import com.fenvoria.utils.ThreadPool;

import org.json.JSONObject;

/**
 * 与SDK服务器的业务通信：请求在线程池中执行，结果交给通知
 */
public class Connect {
    /**
     * Created lazily and without locking; every call goes through the single apiRequest below.
     */
    private static Connect instance;
    private final ApiRequest apiRequest = new ApiRequest();

    public static Connect getInstance() {
        if (instance == null) {
            instance = new Connect();
        }
        return instance;
    }

    /**
     * 刷新服务器列表后初始化，成功或失败都在UI线程通知
     */
    public void init(final Activity activity, final InitNotifier notifier) {
        // Runs on the caller's thread before the init request is queued, so the server list is
        // refreshed before apiInit uses it.
        apiRequest.updateServerList();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    ApiResult result = apiRequest.apiInit(activity);
                    if (result.isSuccess()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifier.onSuccess();
                            }
                        });
                        // Returning here keeps a success from also reaching the failure path
                        // below.
                        return;
                    }
                    // A failed reply gives its message field, or an empty string if that field is
                    // missing.
                    message = result.getBody().optString("message");
                } catch (Exception e) {
                    // Any exception thrown by the request or while reading the reply ends up here;
                    // its message can be null.
                    message = e.getMessage();
                }
                // Copied into a final local because the inner Runnable can only capture
                // effectively final values, and message is assigned on two different paths.
                final String failure = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The trace is always empty for init failures.
                        notifier.onFailed(failure, "");
                    }
                });
            }
        });
    }

    /**
     * 用渠道用户登录SDK服务器；失败时trace为"error=错误码"
     */
    public void login(final Activity activity, final ChannelUser channelUser, final LoginNotifier notifier) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the user id and the token come from the channel user; the two other
                    // arguments are passed as empty strings.
                    ApiResult result = apiRequest.usersCheckLogin(activity, channelUser.getUserId(), "", channelUser.getToken(), "");
                    JSONObject body = result.getBody();
                    if (result.isSuccess()) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUid(body.optString("uid"));
                        // Called on the pool thread, not the UI thread as in init, so the notifier
                        // has to post any UI work itself.
                        notifier.onSuccess(userInfo);
                    } else {
                        // For example, a reply with error 1002 gives the trace error=1002; if the
                        // error field is missing, the trace is just error=.
                        notifier.onFailed(body.optString("message"), "error=" + body.optString("error"));
                    }
                } catch (Exception e) {
                    // An exception, including one thrown while reading the reply, reports its
                    // message with an empty trace.
                    notifier.onFailed(e.getMessage(), "");
                }
            }
        });
    }

    /**
     * 在SDK服务器下单，成功后在UI线程调用渠道支付
     */
    public void setOrder(final Activity activity, final UserInfo userInfo, final OrderInfo orderInfo, final RoleInfo roleInfo) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiResult result = apiRequest.setOrder(activity, userInfo, orderInfo, roleInfo, "");
                    if (!result.isSuccess()) {
                        // A rejected order is reported from the pool thread with the cp order id,
                        // the message field and the whole reply body as the trace.
                        CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), result.getBody().optString("message"), result.getBody().toString());
                        return;
                    }
                    // The server's order id, or an empty string if order_id is missing, is passed
                    // to the channel together with the SDK uid.
                    final String sdkOrderId = result.getBody().optString("order_id");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, outside the try block in this method, which
                            // covers only the pool thread's work.
                            ChannelAdapter.getInstance().adapterPay().pay(activity, sdkOrderId, userInfo.getUid(), orderInfo, roleInfo);
                        }
                    });
                } catch (Exception e) {
                    CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), e.getMessage(), "");
                }
            }
        });
    }

    /**
     * 向SDK服务器核实应用宝订单是否已支付
     */
    public ApiResult checkCoins(Context context, String sdkOrderId, String openKey, String pf, String pfKey) throws Exception {
        // Synchronous and can throw, so the caller chooses the thread and handles any errors.
        return apiRequest.orderYsdkCoins(context, sdkOrderId, openKey, pf, pfKey);
    }

    /**
     * Fire and forget: a failure is only printed, and no notifier is called.
     */
    public void report(final String deviceSn, final JSONObject event) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    apiRequest.report(deviceSn, event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendInit(Context context, String oaid) {
        try {
            // Errors are printed and swallowed, so the caller gets no sign of failure.
            apiRequest.android_init(context, oaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在调用线程中同步上报，崩溃处理随后可能结束进程
     */
    public void reportCrash(Context context, String uid, String userName, String roleName, String eType, String eTrace,
                            String eNum, String crashNode, String isCrash, CrashNotifier notifier) {
        try {
            ApiResult result = apiRequest.reportCrash(context, uid, userName, roleName, eType, eTrace, eNum, crashNode, isCrash);
            // With a null notifier the outcome is dropped. Otherwise success is reported, or
            // failure with the message field and the whole body as the trace, or an exception
            // message with an empty trace.
            if (notifier != null) {
                if (result.isSuccess()) {
                    notifier.onSuccess();
                } else {
                    notifier.onFailed(result.getBody().optString("message"), result.getBody().toString());
                }
            }
        } catch (Exception e) {
            if (notifier != null) {
                notifier.onFailed(e.getMessage(), "");
            }
        }
    }
}
