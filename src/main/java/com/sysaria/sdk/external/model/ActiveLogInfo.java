package com.sysaria.sdk.external.model;

/**
 * 激活
 */
public class ActiveLogInfo extends BaseLogInfo {
}
