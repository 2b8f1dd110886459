/*
 * Stand-in for YSDK, the sign-in and billing SDK of the tencent channel, which no registry serves.
 * Only the members that the tencent adapters call; see README.md.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
