package com.sysaria.sdk.thirdplugin;

import android.app.Activity;
import android.content.res.Configuration;

import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.ILoginPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.HashMap;
import java.util.Map;

/** Test helper: a caller's login and analytics plugin (id "partner"); its login succeeds. */
public class PartnerPlugin extends RecordingPlugin implements ILoginPlugin, IAnalyticPlugin {

    /** The arguments of the last event of each name. */
    public static final Map<String, Map<String, Object>> TRACKED = new HashMap<>();

    @Override
    public void login(Activity activity, IPluginCallback callback, SZRoleInfo roleInfo) {
        CALLS.add("login");
        callback.onFinished(10000, "{\"uid\":\"p42\",\"token\":\"partner-token\",\"ext\":\"\"}");
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> args) {
        CALLS.add("track " + eventName);
        TRACKED.put(eventName, args);
    }

    public void onConfigurationChanged(Configuration config) {
        CALLS.add("onConfigurationChanged");
    }

    @Override
    public void userLogin(Activity activity, IPluginCallback callback) {
    }

    @Override
    public void logout(Activity activity, IPluginCallback callback) {
    }

    @Override
    public void switchAccount(Activity activity, IPluginCallback callback) {
    }

    @Override
    public void userCenter(Activity activity) {
    }

    @Override
    public int getServerLoginType() {
        return 4;
    }
}
