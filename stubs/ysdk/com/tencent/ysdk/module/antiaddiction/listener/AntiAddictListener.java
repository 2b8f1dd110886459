/*
 * Stand-in for YSDK, the sign-in and billing SDK of the tencent channel, which no registry serves.
 * Only the members that the tencent adapters call; see README.md.
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
