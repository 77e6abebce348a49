package com.sysaria.sdk.external.model;

/**
 * The app config from the server: the real-name popup and test-mode flags, false until set, and the
 * game id, package id and app key, null until set.
 */
public class AccountFlagsInfo {

    private boolean popupAuth ;
    private boolean testMode ;

    private String gameId ;
    private String packageId ;
    private String appKey ;


    public boolean isPopupAuth() {
        return popupAuth;
    }

    public void setPopupAuth(boolean popupAuth) {
        this.popupAuth = popupAuth;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
