package com.fenvoria.sdkadapter.test;

import android.app.Activity;

import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.sdkadapter.IPayAdapter;

/**
 * sdk支付适配器，负责处理sdk支付逻辑
 */
class PayAdapter implements IPayAdapter {

    /**
     * 接收支付参数和订单信息，调用本渠道的支付方法
     * @param activity
     * @param payParams
     * @param payExtra
     * @param orderInfo
     * @param roleInfo
     */
    @Override
    public void pay(Activity activity, String payParams, String payExtra, OrderInfo orderInfo, RoleInfo roleInfo)  {
        
    }

    /**
     * 直接调用sdk充值
     * @param activity
     * @param orderInfo
     * @param roleInfo
     */
    @Override
    public void charge(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {

    }

    /**
     * 获取支付参数，默认返回null
     */
    @Override
    public String getPayParams() {
        // Always null here, so callers must accept null as meaning there are no channel pay
        // parameters.
        return null;
    }

}
