/*
 * Login plugin contract: each action reports through the IPluginCallback passed with that call,
 * login also receives the current SZRoleInfo, and getServerLoginType supplies the number the
 * server uses to tell login methods apart.
 */
package com.sysaria.sdk.base;

import android.app.Activity;

import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;

/**
 * 登录插件
 */
public interface ILoginPlugin extends IPlugin {

    void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo);

    void userLogin(Activity activity, IPluginCallback callback);

    void logout(Activity activity, IPluginCallback callback);

    void switchAccount(Activity activity, IPluginCallback callback);

    void userCenter(Activity activity);

    /**
     * 服务端区分登录方式的类型
     */
    int getServerLoginType();
}
