/*
 * Plugin registry in which pluginIds, pluginClassNames and pluginList are parallel lists, so an
 * index from indexOfPlugin selects the same plugin in all three. After pluginList and
 * payPluginNames are set, refreshPlugins must be called to derive payPlugins and analyticPlugins;
 * until then both getters return null.
 */
package com.sysaria.sdk.config;

import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件注册表：id、类名、实例三个列表按下标对应
 */
public class SdkConfig {

    private List<String> pluginIds;
    private List<String> pluginClassNames;
    private List<IPlugin> pluginList;
    private List<String> payPluginNames; // 支付插件的类名(不含包名)
    private List<IPayPlugin> payPlugins;
    private List<IAnalyticPlugin> analyticPlugins;

    public List<String> getPluginIds() {
        return pluginIds;
    }

    public void setPluginIds(List<String> pluginIds) {
        this.pluginIds = pluginIds;
    }

    public List<String> getPluginClassNames() {
        return pluginClassNames;
    }

    public void setPluginClassNames(List<String> pluginClassNames) {
        this.pluginClassNames = pluginClassNames;
    }

    public List<IPlugin> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<IPlugin> pluginList) {
        this.pluginList = pluginList;
    }

    public List<String> getPayPluginNames() {
        return payPluginNames;
    }

    public void setPayPluginNames(List<String> payPluginNames) {
        this.payPluginNames = payPluginNames;
    }

    public List<IPayPlugin> getPayPlugins() {
        return payPlugins;
    }

    public List<IAnalyticPlugin> getAnalyticPlugins() {
        return analyticPlugins;
    }

    /**
     * 按已加载的插件重建支付、统计插件列表
     */
    public void refreshPlugins() {
        // Both lists are rebuilt from scratch on each call, so repeated refreshes never duplicate
        // entries; with a null pluginList both end up empty rather than null.
        payPlugins = new ArrayList<>();
        analyticPlugins = new ArrayList<>();
        if (pluginList == null) {
            return;
        }
        // A plugin can land in both lists. A pay plugin must also be named in payPluginNames by
        // its simple class name, e.g. class a.b.FooPay matches "FooPay"; an analytic plugin needs
        // only the interface.
        for (IPlugin plugin : pluginList) {
            if (plugin instanceof IPayPlugin && payPluginNames != null
                    && payPluginNames.contains(plugin.getClass().getSimpleName())) {
                payPlugins.add((IPayPlugin) plugin);
            }
            if (plugin instanceof IAnalyticPlugin) {
                analyticPlugins.add((IAnalyticPlugin) plugin);
            }
        }
    }

    /**
     * 插件id的下标，没有时为 -1
     */
    public int indexOfPlugin(String id) {
        return pluginIds == null ? -1 : pluginIds.indexOf(id);
    }
}
