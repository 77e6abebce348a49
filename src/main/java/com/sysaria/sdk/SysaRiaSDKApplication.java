/*
 * Static entry the game calls from its Application.onCreate, handing the Application straight to
 * PluginBootstrap.init.
 */
package com.sysaria.sdk;

import android.app.Application;

import com.sysaria.sdk.core.PluginBootstrap;

/**
 * 游戏 Application.onCreate 中调用，加载配置和插件
 */
public class SysaRiaSDKApplication {

    public static void attach(Application application) {
        PluginBootstrap.init(application);
    }
}
