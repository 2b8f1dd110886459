/*
 * Stand-in for YSDK, the sign-in and billing SDK of the tencent channel, which no registry serves.
 * Only the members that the tencent adapters call; see README.md.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
