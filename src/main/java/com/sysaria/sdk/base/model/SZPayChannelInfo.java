/*
 * Describes a payment plugin's channel: channelType is the int sent as pay type when ordering, and
 * displayName is a label that can be set but has no getter here.
 */
package com.sysaria.sdk.base.model;

/**
 * 支付插件的渠道信息
 */
public class SZPayChannelInfo {

    private int channelType; // 平台下单的支付类型
    private String displayName;

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
