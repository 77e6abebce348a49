/*
 * Carries the credentials and client ids that login and register each send as six keys. gameId and
 * packageId are ints, so unset ones go out as 0, while unset strings stay null.
 */
package com.sysaria.sdk.external.model;

/**
 * 登录参数
 */
public class LoginInfo {
    /**
     * SDK版本
     */
    private String sdkVersion ;
    /**
     * 游戏ID
     */
    private int gameId ;
    /**
     * 用户名或者手机号
     */
    private String loginAccount ;
    /**
     * 密码
     */
    private String password ;
    /**
     * 设备识别码
     */
    private String deviceCode ;
    /**
     * 渠道ID
     */
    private int packageId ;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is stored as given; this class neither hashes nor checks it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
