/*
 * Supplies both OrderApiImpl order calls, which read overlapping but different subsets.
 * requestOrderId sends channelLabel and sends goodName as product_name, and uses payType only to
 * choose its path. requestPayOrder sends payType as pay_type and goodName as good_name, and never
 * reads channelLabel. Ints start at 0 and strings at null.
 */
package com.sysaria.sdk.external.model;

public class PayOrderInfo {

    /**
     * A String, sent as total_fee exactly as set; nothing here parses or checks it.
     */
    private String totalFee ;
    private int  packageId ;
    private int  gameServerId  ;
    private int  gameId  ;
    private String deviceCode ;
    private String sdkVersion ;
    private String loginAccount ;
    private String cpOrderId ;
    /**
     * In requestOrderId, 10 and 11 select other paths, and the default 0 falls through to
     * /szSDK/get_order_id.
     */
    private int payType ;
    private String goodName ;
    private String productId;
    private String roleId;
    private String roleName;
    private String gameServerCode;
    private String gameServerName;
    /**
     * Only requestOrderId reads this field.
     */
    private String channelLabel;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getGameServerCode() {
        return gameServerCode;
    }

    public void setGameServerCode(String gameServerCode) {
        this.gameServerCode = gameServerCode;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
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

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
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

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
