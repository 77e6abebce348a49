/*
 * Extends BaseLogInfo with the eight order and role fields that reportOrder adds after the base
 * keys, under snake_case names such as cp_order_id and order_info. Every field is a String that
 * starts as null.
 */
package com.sysaria.sdk.external.model;

/**
 * 订单日志实体
 */
public class OrderLogInfo extends BaseLogInfo {
    /**
     * Kept as text, so the amount is sent in whatever format the caller set.
     */
    private String amount;
    private String orderInfo;
    /**
     * cpOrderId and orderId are separate fields, sent under their own keys cp_order_id and
     * order_id.
     */
    private String cpOrderId;
    private String orderId;
    private String gameServiceId;
    private String gameServiceName;
    private String roleName;
    private String roleId ;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
