/*
 * Plugin type that receives named events with an argument map; SdkConfig.refreshPlugins collects
 * every loaded instance of it.
 */
package com.sysaria.sdk.base;

import java.util.Map;

/**
 * 统计插件
 */
public interface IAnalyticPlugin extends IPlugin {

    void trackEvent(String eventName, Map<String, Object> args);
}
