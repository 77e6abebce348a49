/*
 * Base contract for every plugin: init and exit each take the Activity and report completion
 * through an IPluginCallback.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;

/**
 * 插件基础接口
 */
public interface IPlugin {

    void init(Activity activity, IPluginCallback callback);

    void exit(Activity activity, IPluginCallback callback);
}
