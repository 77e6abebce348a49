/*
 * Android Application subclass whose onCreate hands itself to SysaRiaSDKApplication.attach after
 * the base setup.
 */
package com.sysaria.h5game;

import android.app.Application;

import com.sysaria.sdk.SysaRiaSDKApplication;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 此方法必须调用,初始化底层数据.
        SysaRiaSDKApplication.attach(this);
    }

}
