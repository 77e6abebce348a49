package com.sysaria.sdk.external.model;

/**
 * 游戏初始化日志实体
 */
public class GameInitLogInfo extends BaseLogInfo {
}
