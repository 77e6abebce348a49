/*
 * Hook for plugins that need the Application object at startup, separate from the Activity-based
 * IPlugin.init.
 */
package com.sysaria.sdk.base;

import android.app.Application;

/**
 * 需要 Application onCreate 的插件实现
 */
public interface IApplication {

    void onCreate(Application application);
}
