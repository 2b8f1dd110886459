/*
 * Starts a YSDK recharge for an order and turns the SDK's PayRet into success, cancel or failure
 * calls on the framework's pay notifier. A PayRet with ret 0 is sorted by payState, and completed
 * or unknown payments are confirmed with the server through Connect.checkCoins before success is
 * reported; any other ret is sorted by flag. The check needs the openKey, pf and pfKey that
 * UserAdapter stored at login, so pay must run after a successful login. charge and getPayParams
 * do nothing here.
 */
package com.fenvoria.sdkadapter.tencent;

import android.app.Activity;
import android.util.Log;

import com.fenvoria.CalviFenNotifier;
import com.fenvoria.entity.ChannelUser;
import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.net.ApiResult;
import com.fenvoria.net.Connect;
import com.fenvoria.sdkadapter.IPayAdapter;
import com.fenvoria.utils.ThreadPool;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

public class PayAdapter implements IPayAdapter {

    private static String TAG = "PayAdapter.tencent";


    @Override
    public void pay(Activity activity, String sdkOrderId, String sdkUserId, OrderInfo orderInfo, RoleInfo roleInfo) {
        // The amount goes in as the decimal string of orderInfo.getAmount(), e.g. 600 becomes
        // "600". sdkUserId is passed through unchanged, and the result arrives only through the
        // listener below.
        YSDKApi.recharge("1", String.valueOf(orderInfo.getAmount()),
                false, null, sdkUserId,
                new PayListener() {
                    @Override
                    public void OnPayNotify(PayRet payRet) {
                        Log.d(TAG, "PayRet = " + payRet.toString());

                        // The ChannelUser is read when the SDK reports back, not when pay is
                        // called, so it holds whatever the latest login stored.
                        ChannelUser channelUser = UserAdapter.getInstance().getChannelUser(activity);
                        Log.d(TAG, "channelUser = " + channelUser.toString());

                        // 支付成功回调逻辑
                        if (payRet.ret == 0) {
                            switch (payRet.payState) {

                                // 支付完成或状态未知，向服务端核实后再通知
                                case -1:
                                // States -1 and 0 fall through to the same server check, so the
                                // client result alone never reports success.
                                case 0: {

                                    // The network check runs on the thread pool, not the callback
                                    // thread; a failed check reports the payment as failed.
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            try {
                                                ApiResult result = Connect.getInstance().checkCoins(activity,sdkOrderId,channelUser.getOpenKey(),channelUser.getPf(),channelUser.getPfKey());
                                                // On success the notifier gets the SDK order id, the
                                                // game's order id and its ext params; every failure
                                                // path passes only the game's order id.
                                                if(result.isSuccess()){
                                                    CalviFenNotifier.getInstance().getPayNotifier().onSuccess(sdkOrderId,orderInfo.getCpOrderId(),orderInfo.getExtParams());
                                                }else{
                                                    // Only the server's message and the raw PayRet reach onFailed.
                                                    String message = result.getBody().optString("message", "未知错误");
                                                    CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), message, payRet.toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), "支付异常", payRet.toString());
                                            }
                                        }
                                    };
                                    // onSuccess and this path's onFailed run on a pool thread,
                                    // while the cancel and failure calls below run on the SDK
                                    // callback thread, so notifier code has to accept both.
                                    ThreadPool.getInstance().execute(runnable);
                                    break;
                                }

                                // 用户取消支付
                                case 1: {
                                    CalviFenNotifier.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderId(), "用户取消支付");
                                    break;
                                }

                                // 支付异常
                                case 2: {
                                    CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), "支付异常", payRet.toString());
                                    break;
                                }
                            }
                        }
                        // 支付失败回调逻辑
                        else {
                            // A non-zero ret is sorted by flag instead; any flag without its own
                            // case reports the generic 支付异常 failure.
                            switch (payRet.flag) {
                                // 用户取消
                                case 4001: {
                                    CalviFenNotifier.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderId(), "用户取消支付");
                                    break;
                                }

                                // 参数错误
                                case 4002: {
                                    CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), "支付失败，参数错误", payRet.toString());
                                    break;
                                }

                                //登录态过期，请重新登录
                                case 3100: {
                                    CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), "登录态过期，请重新登录", payRet.toString());
                                    // After reporting the expired login, the SDK session is also
                                    // cleared, so the user has to log in again before paying.
                                    YSDKApi.logout();
                                    break;
                                }

                                default: {
                                    CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), "支付异常", payRet.toString());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {

    }

    @Override
    public String getPayParams() {
        return null;
    }
}
