/*
 * Carries the game's current role. User.setRole hands it to the channel adapter, copies all seven
 * fields into the reported event and keeps the role name for crash reports.
 */
package com.fenvoria.entity;

/**
 * 游戏传入的角色信息
 */
public class RoleInfo {
    /**
     * The string fields default to empty text, so any that are never set are reported as empty
     * strings.
     */
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * A Long, so power can go past the Integer limit of about 2.1 billion. It can also be null,
     * which leaves power out of the reported event.
     */
    private Long rolePower;
    /**
     * Both levels are boxed, so an unset level stays null and its key is left out of the event.
     */
    private Integer roleLevel;
    private Integer vipLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Long getRolePower() {
        return rolePower;
    }

    public void setRolePower(Long rolePower) {
        this.rolePower = rolePower;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }
}
