/*
 * Mutable order bean passed from the game into pay. It implements Serializable so it can travel in
 * an Intent or Bundle, which requires every field to stay serializable; all current fields are
 * Strings or an int.
 */
package com.sysaria.sdk.base.model;

import java.io.Serializable;

/**
 * 游戏传入的订单信息
 */
public class SZOrderInfo implements Serializable {

    private String itemOrderId; // 游戏订单号
    /**
     * Kept as a String, so any arithmetic on the price needs parsing first, e.g. "6.00" must
     * become a number before comparing.
     */
    private String itemPrice; // 价格(元)
    private String itemName;
    private String itemId;
    /**
     * Primitive int, so an unset server id reads as 0 rather than null.
     */
    private int gameServerId;
    private String itemJson; // 下单后平台返回的支付参数

    public String getItemOrderId() {
        return itemOrderId;
    }

    public void setItemOrderId(String itemOrderId) {
        this.itemOrderId = itemOrderId;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getItemJson() {
        return itemJson;
    }

    public void setItemJson(String itemJson) {
        this.itemJson = itemJson;
    }
}
