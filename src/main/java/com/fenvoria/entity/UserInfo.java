/*
 * The SDK server's user record; Connect.login fills in only the uid, taken from the server's
 * reply.
 */
package com.fenvoria.entity;

/**
 * SDK服务器登录后的用户信息
 */
public class UserInfo {
    private String uid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
