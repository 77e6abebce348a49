/*
 * Holds the device, app and account fields shared by every log report; LogApiImpl.putBaseParams
 * reads each getter into its own request key, and subclasses add fields for each report type.
 * Strings start as null and packageId as 0 unless set. projectId starts at "1" and has no setter,
 * and phoneType starts at "1" but can be replaced.
 */
package com.sysaria.sdk.external.model;

public class BaseLogInfo {
    /**
     * A plain String, so it is sent in whatever format the caller set.
     */
    private String dateTime;
    /**
     * reportCustomLog sets this to the current user's uid, or "" when there is no user.
     */
    private String loginAccount ;
    /**
     * An int, so an unset package id is reported as 0 rather than null.
     */
    private int packageId ;
    private String deviceCode;
    private String gameVersion;
    private String sdkVersion;
    private String channelLabel;
    /**
     * There is no setter, so every instance reports "1".
     */
    private String projectId = "1";
    private String serialNumber;
    private String ip;
    private String platform;
    private String gameId;
    private String osVersion;
    private String screenHeight;
    private String screenWidth;
    /**
     * Starts at "1", but setPhoneType below can replace it.
     */
    private String phoneType = "1";
    private String androidId;
    private String imei;
    private String mac;




    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPlatform() {
        return platform;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
