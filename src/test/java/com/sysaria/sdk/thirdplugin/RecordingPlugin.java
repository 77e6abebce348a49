package com.sysaria.sdk.thirdplugin;

import android.app.Activity;
import android.app.Application;

import com.sysaria.sdk.base.IApplication;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a caller's plugin, named in a config, that records the calls it gets. */
public class RecordingPlugin implements IPlugin, IApplication {

    public static final List<String> CALLS = new ArrayList<>();

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        CALLS.add("init");
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
        CALLS.add("exit");
    }

    @Override
    public void onCreate(Application application) {
        CALLS.add("onCreate");
    }

    public void onResume(Activity activity) {
        CALLS.add("onResume");
    }
}
