/*
 * Brings the plugin layer up once per process: init reads SysaRiaSDKConfig.txt, hands it to
 * SdkManager.loadConfig, turns the registered class names into plugin objects, and then calls
 * onCreate on the plugins that implement IApplication. initPlugins is a separate later step that
 * gives each loaded plugin an activity and callback. All state lives in the SdkConfig registry
 * held by SdkManager, so plugin creation and the application notification depend on loadConfig
 * having run first.
 */
package com.sysaria.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.config.SdkConfig;
import com.sysaria.sdk.util.ConfigFileReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 核心类。 提供SDK 插件托管启动、加载、生命周期初始化
 */
public class PluginBootstrap {

    /**
     * Set before the config is read, so a failed read is not retried by later init calls.
     */
    private static volatile boolean initialized;

    private static long lastInitTime;

    public static void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;

        // Plugins must be created here before notifyApplicationCreate can find them in the
        // registry.
        loadConfigFile(application);

        notifyApplicationCreate(application);


    }

    /**
     * 读取配置文件，注册并加载其中的插件
     */
    private static void loadConfigFile(Context context) {
        lastInitTime = System.currentTimeMillis();

        String fileName = "SysaRiaSDKConfig.txt";

        JSONObject configJSONObject = ConfigFileReader.readJson(context, fileName);
        // When readJson returns null nothing is loaded, and SdkManager keeps a null sdk info and
        // registry.
        if (configJSONObject != null) {
            SdkManager.getInstance().loadConfig(context, configJSONObject);

            loadPlugins();
        } else {
            SGameLog.e("read file failed:" + fileName);
        }
    }

    public static void initPlugins(Activity context, IPluginCallback callback) {
        // init App-wise Plugins Here
        List<IPlugin> pluginList = SdkManager.getInstance().getRegistry().getPluginList();
        if (pluginList == null) {
            SGameLog.e("pluginList is null,check initConfig.");
            return;
        }
        // Every plugin receives the same callback object, so the caller may be called back once
        // per plugin.
        for (int i = 0; i < pluginList.size(); i++) {
            IPlugin plugin = pluginList.get(i);
            plugin.init(context, callback);
        }
    }

    /**
     * Ids and class names are parallel lists built by SdkManager.registerPlugins and paired by
     * index. Classes that createPlugin cannot build are dropped and both name lists are rebuilt
     * from the survivors, keeping all three lists aligned: ids [a, b] with b failing end as one
     * plugin, ids [a] and a's class name alone.
     */
    private static void loadPlugins() {
        SdkConfig sdkConfig = SdkManager.getInstance().getRegistry();
        List<String> pluginNames = sdkConfig.getPluginIds();
        List<String> classList = sdkConfig.getPluginClassNames();
        List<String> initClassList = new ArrayList<String>();
        List<String> newPluginNames = new ArrayList<String>();
        if (pluginNames == null || pluginNames.size() == 0) {
            return;
        }
        List<IPlugin> pluginList = sdkConfig.getPluginList();
        // New plugins are appended to any list already in the registry.
        if (pluginList == null) {
            pluginList = new ArrayList<>();
        }

        for (int i = 0; i < pluginNames.size(); i++) {
            String className = classList.get(i);
            IPlugin plugin = (IPlugin) PluginInvoker.createPlugin(className);
            if (plugin==null) {
                continue;
            }else{
                pluginList.add(plugin);
                newPluginNames.add(pluginNames.get(i));
                initClassList.add(classList.get(i));
            }


        }

        sdkConfig.setPluginList(pluginList);
        sdkConfig.setPluginIds(newPluginNames);
        sdkConfig.setPluginClassNames(initClassList);
        sdkConfig.getAnalyticPlugins();
        sdkConfig.refreshPlugins();

    }

    /**
     * Only plugins implementing IApplication get the Application onCreate call.
     */
    private static void notifyApplicationCreate(Application application) {
        List<IPlugin> pluginList = SdkManager.getInstance().getRegistry().getPluginList();
        if (pluginList != null) {
            for (int i = 0; i < pluginList.size(); i++) {
                IPlugin plugin = pluginList.get(i);
                if (plugin instanceof IApplication) {
                    ((IApplication) plugin).onCreate(application);
                }

            }
        }
    }

}
