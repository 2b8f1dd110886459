/*
 * Holds the account details from a channel login. Connect.login sends only the user id and the
 * token to the SDK server; the open key, pf and pf key line up with the parameters of
 * Connect.checkCoins.
 */
package com.fenvoria.entity;

/**
 * 渠道登录后得到的用户信息
 */
public class ChannelUser {
    /**
     * Every field starts as an empty string, not null, so each getter returns an empty string
     * until its setter is called.
     */
    private String userId = "";
    private String token = "";
    private String openKey = "";
    private String pf = "";
    private String pfKey = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPfKey() {
        return pfKey;
    }

    public void setPfKey(String pfKey) {
        this.pfKey = pfKey;
    }

    @Override
    public String toString() {
        // Prints only the user id and pf, leaving out the token and both keys.
        return "ChannelUser{userId=" + userId + ", pf=" + pf + "}";
    }
}
