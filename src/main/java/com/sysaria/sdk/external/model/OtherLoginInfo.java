/*
 * Holds the nine values that loginWithOtherPlatform posts to /other_login_v1, each under a
 * snake_case key such as game_id, open_id or channel_label. gameId, packageId and gameServerId are
 * ints that start at 0; the six strings start as null.
 */
package com.sysaria.sdk.external.model;

public class OtherLoginInfo {
    private int gameId ;
    private int packageId ;
    /**
     * Sent as game_server_id; an int here, just as in PayOrderInfo.
     */
    private int gameServerId ;
    private String code ;
    private String channelLabel ;
    private String deviceCode ;
    private String sdkVersion;
    private String openId ;
    /**
     * A single String sent as ext; any structure inside it is up to whoever sets it.
     */
    private String ext ;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
