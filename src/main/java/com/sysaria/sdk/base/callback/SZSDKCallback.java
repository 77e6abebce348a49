/*
 * Callback the game hands to init; onLoginSuccess carries the user info plus a flag telling a
 * switch-account login from an ordinary one.
 */
package com.sysaria.sdk.base.callback;

import com.sysaria.sdk.base.model.SZUserInfo;

/**
 * 初始化、登录、登出结果回调
 */
public interface SZSDKCallback {

    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onLoginSuccess(SZUserInfo userInfo, boolean isSwitchAccount);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail(int code, String msg);
}
