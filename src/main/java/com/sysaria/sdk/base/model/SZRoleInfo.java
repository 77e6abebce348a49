/*
 * Mutable bean describing the player's role as the game reports it; roleLevel is a String with
 * only a setter.
 */
package com.sysaria.sdk.base.model;

/**
 * 游戏角色信息
 */
public class SZRoleInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverName;
    /**
     * Defaults to 0, so an unset server id cannot be told apart from server 0.
     */
    private int roleServerId;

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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleServerId() {
        return roleServerId;
    }

    public void setRoleServerId(int roleServerId) {
        this.roleServerId = roleServerId;
    }
}
