/*
 * Plain holder for SDK settings filled by SdkManager.loadConfig. Several fields have only setters
 * here. getSdkName, getDefaultLoginPlugins and getTestChannels all return the same defaultPlugin
 * value, so setting it changes what all three report.
 */
package com.sysaria.sdk.core;

import java.util.Map;

/**
 * SDK基础信息，由 SdkManager.loadConfig 从配置文件和 meta-data 填入
 */
public class SdkBaseInfo {

    private String gameId;
    /**
     * Defaults to false when the config never sets it.
     */
    private boolean sandbox;
    private String version;
    private String defaultPlugin; // 先是 sdkDefault，之后是平台插件的完整类名
    private boolean logoutSupport;
    private boolean pluginInitNotify;
    private String defaultPackageName;
    private String packageChannel;
    private String packagePluginName; // 当前包使用的登录插件
    private int packageId; // 渠道ID
    private String supportPackageName; // 插件类所在的包
    /**
     * loginSupport, paySupport and analyticSupport are single Strings, not lists, so any set of
     * plugin names has to be encoded inside one string.
     */
    private String loginSupport;
    private String paySupport;
    private String analyticSupport;
    /**
     * Stored by reference, so later changes to the map passed in show through getConfigMap.
     */
    private Map<String, Object> configMap;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The value set here is also the class name PluginInvoker.invoke(String, ...) loads with
     * Class.forName once it holds the full platform class name.
     */
    public void setDefaultPlugin(String defaultPlugin) {
        this.defaultPlugin = defaultPlugin;
    }

    /**
     * 平台插件名，PluginProxy 按它找到平台类
     */
    public String getSdkName() {
        return defaultPlugin;
    }

    /**
     * 名字包含在其中的登录插件即SDK自带登录
     */
    public String getDefaultLoginPlugins() {
        // Returns the whole defaultPlugin string, so membership is judged by containment in that
        // one string rather than by a list.
        return defaultPlugin;
    }

    /**
     * 包含在其中的渠道使用SDK的支付界面
     */
    public String getTestChannels() {
        return defaultPlugin;
    }

    public void setLogoutSupport(boolean logoutSupport) {
        this.logoutSupport = logoutSupport;
    }

    public void setPluginInitNotify(boolean pluginInitNotify) {
        this.pluginInitNotify = pluginInitNotify;
    }

    public String getDefaultPackageName() {
        return defaultPackageName;
    }

    public void setDefaultPackageName(String defaultPackageName) {
        this.defaultPackageName = defaultPackageName;
    }

    public String getPackageChannel() {
        return packageChannel;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public void setPackagePluginName(String packagePluginName) {
        this.packagePluginName = packagePluginName;
    }

    public String getLoginPluginName() {
        return packagePluginName;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setSupportPackageName(String supportPackageName) {
        this.supportPackageName = supportPackageName;
    }

    /**
     * Returns supportPackageName, the package holding the plugin classes.
     */
    public String getPackagePrefix() {
        return supportPackageName;
    }

    public void setLoginSupport(String loginSupport) {
        this.loginSupport = loginSupport;
    }

    public String getLoginPlugins() {
        return loginSupport;
    }

    public void setPaySupport(String paySupport) {
        this.paySupport = paySupport;
    }

    public String getPayPlugins() {
        return paySupport;
    }

    public void setAnalyticSupport(String analyticSupport) {
        this.analyticSupport = analyticSupport;
    }

    public String getAnalyticPlugins() {
        return analyticSupport;
    }

    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }
}
