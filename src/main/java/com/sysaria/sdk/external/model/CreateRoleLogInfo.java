/*
 * Adds role and game-service fields to BaseLogInfo; reportCreateRole sends them as role_id,
 * role_name, game_service_id and game_service_name after the base keys. All four start as null.
 */
package com.sysaria.sdk.external.model;

public class CreateRoleLogInfo extends BaseLogInfo {

    private String roleId ;
    private String gameServiceId ;
    private String gameServiceName ;
    private String roleName ;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameServiceId() {
        return gameServiceId;
    }

    public void setGameServiceId(String gameServiceId) {
        this.gameServiceId = gameServiceId;
    }

    public String getGameServiceName() {
        return gameServiceName;
    }

    public void setGameServiceName(String gameServiceName) {
        this.gameServiceName = gameServiceName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
