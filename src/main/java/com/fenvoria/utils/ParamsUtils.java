/*
 * Resolves server and product parameters, preferring values configured in AppConfig when a channel
 * id is set, and supplies an AES key string.
 */
package com.fenvoria.utils;

import android.text.TextUtils;

import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;

public class ParamsUtils {

    private static int getPrice(int money, int unit) {
        return 0;
    }


    private static String getGoodsDesc(OrderInfo orderInfo) {
        return null;
    }

    private static String getGoodsId(String goodId) {
        return null;
    }

    private static String getServerId(String serverId) {
        return null;
    }

    /**
     * 获取区域名称
     *
     * @param serverName String
     */
    private static String getServerName(String serverName) {
        // Null, empty, or the text "null" in any letter case becomes "undefine". The null test
        // comes first, so equalsIgnoreCase is never called on null.
        if (serverName == null || serverName.equalsIgnoreCase("null") || TextUtils.isEmpty(serverName)) {
            return "undefine";
        } else {
            return serverName;
        }
    }


    /**
     * 获取产品代码。
     *
     * @param productCode String
     */
    private static String getProductCode(String productCode) {
        // The configured product code wins only when it is non-empty and the channel id is
        // non-zero; otherwise the argument is returned unchanged. With channel 0, for example, the
        // argument is always returned.
        if (TextUtils.isEmpty(AppConfig.getInstance().getProductCode())) {
            return productCode;
        } else {
            if (AppConfig.getInstance().getChannelId() != 0) {
                return AppConfig.getInstance().getProductCode();
            } else {
                return productCode;
            }
        }
    }

    /**
     * 获取产品密钥。
     *
     * @param productKey String
     */
    private static String getProductKey(String productKey) {
        // Same rule as getProductCode, applied to the product key.
        if (TextUtils.isEmpty(AppConfig.getInstance().getProductKey())) {
            return productKey;
        } else {
            if (AppConfig.getInstance().getChannelId() != 0) {
                return AppConfig.getInstance().getProductKey();
            } else {
                return productKey;
            }
        }
    }

    private static void checkOrderInfo(OrderInfo orderInfo) {
    }

    private static void checkRoleInfo(RoleInfo roleInfo) {
    }

    /**
     * 获取AES密钥。
     */
    public static String getAesKey() {

        return "YOUR_AES_KEY";
    }

}
