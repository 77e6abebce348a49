/*
 * Launch activity that drives the SDK from the game side: onCreate starts SDK initialisation, the
 * init-success callback then starts login, and the Back key is handed to the SDK exit flow instead
 * of the default activity handling.
 */
package com.sysaria.h5game;

import android.app.Activity;
import android.os.Bundle;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZUserInfo;

/**
 * 启动页：初始化SDK，成功后登录，返回键退出
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login is started only from onInitSuccess, so it never runs before initialisation has
        // reported success; the remaining callbacks leave every other result unhandled here.
        SysaRiaSDK.getInstance().init(this, new SZSDKCallback() {
            @Override
            public void onInitSuccess() {
                SysaRiaSDK.getInstance().login(MainActivity.this);
            }

            @Override
            public void onInitFail(int code, String msg) {
            }

            @Override
            public void onLoginSuccess(SZUserInfo userInfo, boolean isSwitchAccount) {
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }

            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFail(int code, String msg) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not happen here; the null
        // callback means no exit result is reported back to this activity.
        SysaRiaSDK.getInstance().exit(this, null);
    }
}
