/*
 * Channel payment: pay takes the SDK order and user IDs plus order and role info; charge takes
 * only order and role info.
 */
package com.fenvoria.sdkadapter;

import android.app.Activity;

import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;

/**
 * 渠道支付
 */
public interface IPayAdapter {
    void pay(Activity activity, String sdkOrderId, String sdkUserId, OrderInfo orderInfo, RoleInfo roleInfo);

    void charge(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

    String getPayParams();
}
