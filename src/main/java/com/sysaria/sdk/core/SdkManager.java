/*
 * Holds the process-wide SdkBaseInfo and SdkConfig registry and fills them in loadConfig from two
 * sources: manifest meta-data read through DeviceUtils and the parsed config JSON. The
 * comma-separated login, pay and analytic plugin lists from the config become parallel id and
 * class-name lists in the registry, which PluginBootstrap then instantiates. Both getters return
 * null until loadConfig has run, and loadConfig does its work only on the first call.
 */
package com.sysaria.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.config.SdkConfig;
import com.sysaria.sdk.util.DeviceUtils;
import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*SDK整体的中转和控制类*/
public class SdkManager {

    private static SdkManager instance = null;
    private SdkBaseInfo sdkInfo;

    private SdkConfig registry;// sdk配置注册管理

    /** SdkManager单例访问口 */
    public synchronized static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    // =============配置信息=============

    public void loadConfig(Context context, JSONObject configJson) {

        // sdkInfo and registry are created together under this guard, so a later call with another
        // JSON changes nothing.
        if (sdkInfo == null) {
            sdkInfo = new SdkBaseInfo();
            registry = new SdkConfig();
            int gameId = DeviceUtils.getMetaInt(context, "SZ_GAME_ID");
            // The manifest game id is an int stored as text, e.g. 42 becomes "42".
            sdkInfo.setGameId("" + gameId);


            boolean isSandboxInMeta = DeviceUtils.getMetaBoolean(context, "IS_SANDBOX");
            boolean isSandboxInConfig = JsonUtils.getBoolean(configJson, "sdkSandBox");
            // Sandbox is on if either the manifest or the config says so.
            sdkInfo.setSandbox(isSandboxInMeta | isSandboxInConfig);
            // The version is a fixed string, not read from the config.
            String version = "1.1.1";
            sdkInfo.setVersion(version);

            String sdkDefault = JsonUtils.getString(configJson, "sdkDefault");
            sdkInfo.setDefaultPlugin(sdkDefault);

            boolean supportLogout = JsonUtils.getBoolean(configJson, "sdkLogout");
            sdkInfo.setLogoutSupport(supportLogout);

            boolean isPluginInitNotify = JsonUtils.getBoolean(configJson, "sdkPluginInitNotify");
            sdkInfo.setPluginInitNotify(isPluginInitNotify);

            // Debug logging turns on with either sandbox flag or with sdkLogout set.
            SGameLog.setDebugMode(isSandboxInMeta | supportLogout | isSandboxInConfig);

            String sdkDefaultPackageName = JsonUtils.getString(configJson, "sdkDefaultPackageName");
            sdkInfo.setDefaultPackageName(sdkDefaultPackageName);

            String packageChannel = JsonUtils.getString(configJson, "packageChannel");
            sdkInfo.setPackageChannel(packageChannel);
            SGameLog.i("PackageChannel:" + sdkInfo.getPackageChannel());

            String packagePluginName = JsonUtils.getString(configJson, "packagePluginName");
            sdkInfo.setPackagePluginName(packagePluginName);

            int packageId = JsonUtils.getInt(configJson, "packageId");
            sdkInfo.setPackageId(packageId);

            String sdkSupportPackageName = JsonUtils.getString(configJson, "sdkSupportPackageName");
            sdkInfo.setSupportPackageName(sdkSupportPackageName);

            String sdkLoginSupport = JsonUtils.getString(configJson, "sdkLoginSupport");
            sdkInfo.setLoginSupport(sdkLoginSupport);

            String sdkPaySupport = JsonUtils.getString(configJson, "sdkPaySupport");
            sdkInfo.setPaySupport(sdkPaySupport);

            String sdkAnalytics = JsonUtils.getString(configJson, "sdkAnalyticSupport");
            sdkInfo.setAnalyticSupport(sdkAnalytics);

            // This overwrites the sdkDefault value set above: the default plugin becomes the
            // default package name, a dot, and InputValidator.capitalize of the sdk name with SDK
            // appended.
            String defaultPlugin = InputValidator.capitalize(sdkInfo.getSdkName()) + "SDK";
            sdkInfo.setDefaultPlugin(sdkInfo.getDefaultPackageName() + "." + defaultPlugin);

            // Copies every top-level key, including those already read above, into the map exposed
            // by SysaRiaSDK.getConfigMap.
            Iterator<String> iter = configJson.keys();
            Map<String, Object> map = new HashMap<>();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = JsonUtils.getValue(configJson, key);
                map.put(key, value);
            }
            sdkInfo.setConfigMap(map);
            String loginPlugins = sdkInfo.getLoginPlugins();
            String payPlugins = sdkInfo.getPayPlugins();
            String analyticPlugins = sdkInfo.getAnalyticPlugins();
            // Registered in the order login, pay, analytic; only the pay call also records pay
            // plugin names, and an id already registered by an earlier list is not added again.
            registerPlugins(registry, sdkInfo.getPackagePrefix(), loginPlugins, false);
            registerPlugins(registry, sdkInfo.getPackagePrefix(), payPlugins, true);
            registerPlugins(registry, sdkInfo.getPackagePrefix(), analyticPlugins, false);

        }
    }

    /**
     * A null or empty string is ignored. Each comma-separated name, used as written without
     * trimming, becomes packagePrefix, a dot, capitalize(name) and Plugin; ids and full class
     * names are appended only for new ids, so both lists stay index-aligned. Example: login "wx"
     * then pay "wx,ali" leaves ids [wx, ali] with two class names, while the pay list gains the
     * short class names for both wx and ali.
     */
    private void registerPlugins(SdkConfig pluginRegistry, String packagePrefix, String pluginsString, boolean isPayConfig) {
        if (!TextUtils.isEmpty(pluginsString)) {
            List<String> payList = pluginRegistry.getPayPluginNames();
            if (isPayConfig) {
                // payList is only created for the pay call; for the other calls it may stay null
                // and is not touched.
                if (payList == null) {
                    payList = new ArrayList<String>();
                }
            }

            List<String> pluginNameList = pluginRegistry.getPluginIds();

            if (pluginNameList == null) {
                pluginNameList = new ArrayList<String>();
            }

            List<String> classNameList = pluginRegistry.getPluginClassNames();
            if (classNameList == null) {
                classNameList = new ArrayList<String>();
            }

            String pluginNames[] = pluginsString.split(",");
            for (int i = 0; i < pluginNames.length; i++) {
                String pluginName = pluginNames[i];
                String cls = InputValidator.capitalize(pluginName) + "Plugin";
                String classNameFull = packagePrefix + "." + cls;
                if (!pluginNameList.contains(pluginName)) {
                    pluginNameList.add(pluginName);
                    classNameList.add(classNameFull);

                }
                if (isPayConfig) {
                    payList.add(cls);
                }
            }

            if (isPayConfig) {
                pluginRegistry.setPayPluginNames(payList);
            }
            pluginRegistry.setPluginIds(pluginNameList);
            pluginRegistry.setPluginClassNames(classNameList);
        }

    }

    public SdkBaseInfo getSdkInfo() {
        return sdkInfo;
    }

    public SdkConfig getRegistry() {
        return registry;
    }
}
