/*
 * Starts a payment for the game. If no user is logged in, it reports failure to the pay notifier
 * with the game's order id. Otherwise Connect places the order on the SDK server and then opens
 * the channel's payment screen.
 */
package com.fenvoria;

import android.app.Activity;

import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.net.Connect;

/**
 * 支付：已登录用户先在SDK服务器下单，再调用渠道支付
 */
public class Payment {
    private static Payment instance;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        if (User.getInstance().getUserInfo() == null) {
            CalviFenNotifier.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderId(), "用户未登录", "");
            return;
        }
        // Connect keeps this UserInfo for the whole order, including the uid passed to the
        // channel.
        Connect.getInstance().setOrder(activity, User.getInstance().getUserInfo(), orderInfo, roleInfo);
    }
}
