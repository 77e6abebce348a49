/*
 * User data delivered through SZSDKCallback.onLoginSuccess; uid, token and username have getters.
 */
package com.sysaria.sdk.base.model;

/**
 * 登录成功后的用户信息
 */
public class SZUserInfo {

    private String uid;
    private String token;
    private String username;
    /**
     * Write-only here: the class has no getter for it.
     */
    private String loginTypeName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLoginTypeName(String loginTypeName) {
        this.loginTypeName = loginTypeName;
    }
}
