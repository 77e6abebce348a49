package com.sysaria.sdk.external.model;

/**
 * 登录日志实体
 */
public class LoginLogInfo extends BaseLogInfo {

}
