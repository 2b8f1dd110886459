/*
 * One user entry for a local cache file, pairing a user id and name with a game role id and name
 * and an extra-parameters string. Every field starts as an empty string, so the getters never
 * return null unless a setter is passed null.
 */
package com.fenvoria.entity;

/**
 * 本地缓存文件中的一条用户记录
 */
public class UserCache {
    private String userId = "";
    private String userName = "";
    private String gameRoleId = "";
    private String gameRoleName = "";
    private String extraParams = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
