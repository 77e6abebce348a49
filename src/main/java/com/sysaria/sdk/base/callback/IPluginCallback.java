/*
 * Plugins report an operation's outcome through onFinished as a numeric code plus a string.
 */
package com.sysaria.sdk.base.callback;

/**
 * 插件结果回调，10000 为成功
 */
public interface IPluginCallback {

    void onFinished(int code, String data);
}
