/*
 * Holder for the platform's order result as a raw JSON string; it exposes only a setter.
 */
package com.sysaria.sdk.base.model;

/**
 * 平台下单结果
 */
public class SZOrderResultInfo {

    private String orderInfoJson;

    public void setOrderInfoJson(String orderInfoJson) {
        this.orderInfoJson = orderInfoJson;
    }
}
