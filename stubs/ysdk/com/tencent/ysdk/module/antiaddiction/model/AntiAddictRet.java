/*
 * Stand-in for YSDK, the sign-in and billing SDK of the tencent channel, which no registry serves.
 * Only the members that the tencent adapters call; see README.md.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    public int type;
    public int modal;
    public String title = "";
    public String content = "";
    public String url = "";
}
