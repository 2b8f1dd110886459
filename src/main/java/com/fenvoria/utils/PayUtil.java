/*
 * Parses a JSON string of payment extras into attach, callback URL and channel sign fields,
 * through a lazily created shared instance.
 */
package com.fenvoria.utils;

import org.json.JSONObject;

/**
 * @Description: 支付工具类
 */
public class PayUtil {

    private static PayUtil instance;

    public static PayUtil getIns() {
        if (null == instance) instance = new PayUtil();

        return instance;
    }

    /**
     * 解析扩展字段
     *
     * @param extParams 游戏传递
     * @return 解析结果
     */
    public PayExParams analyseExParams(String extParams) {
        return new PayExParams(extParams);
    }

    /**
     * Declared as an inner class, not static, so each instance keeps a reference to the PayUtil
     * that created it.
     */
    public class PayExParams {
        /**
         * 附加信息
         */
        public String attach = "";

        /**
         * 支付成功回调地址
         */
        public String callbackUrl = "";

        /**
         * 支付渠道标识
         */
        public String channelSign = "";

        /**
         * If the input is null or not valid JSON, the exception is swallowed and every field stays
         * "". optString returns "" for a missing key, so the fields are never null.
         */
        public PayExParams(String muti_param) {
            JSONObject params;
            try {
                params = new JSONObject(muti_param);
                attach = params.optString("attach");
                callbackUrl = params.optString("callbackUrl");
                channelSign = params.optString("channelSign");
            } catch (Exception e) {
                // 解析失败:此处不反馈
            }
        }
    }
}
