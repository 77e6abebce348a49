/*
 * Carries the values that notifyYsdkPayment posts to /ysdk/notify. packageId and gameId are ints
 * that start at 0; the other strings start as null, and ysdkType is sent under its camelCase key
 * ysdkType.
 */
package com.sysaria.sdk.external.model;

public class YsdkNotifyInfo {

    private int packageId ;
    private int gameId ;
    private String loginAccount ;
    private String orderId ;
    private String ysdkType ;
    /**
     * Starts false; only true makes the request include is_check_order=1.
     */
    private boolean checkOrder ;

    public boolean isCheckOrder() {
        return checkOrder;
    }

    public void setCheckOrder(boolean checkOrder) {
        this.checkOrder = checkOrder;
    }

    public String getYsdkType() {
        return ysdkType;
    }

    public void setYsdkType(String ysdkType) {
        this.ysdkType = ysdkType;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
