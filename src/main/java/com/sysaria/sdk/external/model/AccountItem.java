/*
 * Plain holder for one locally saved login, pairing a username with its password; both fields stay
 * null when built with the no-argument constructor until set.
 */
package com.sysaria.sdk.external.model;

/**
 * 本地保存的登录账号
 */
public class AccountItem {

    private String username;
    private String password;

    public AccountItem() {
    }

    public AccountItem(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
