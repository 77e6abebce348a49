package com.sysaria.sdk;

import android.app.Activity;

import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a caller's plugin, named in a config, that records the calls it gets. */
public class RecordingPlugin implements IPlugin {

    public static final List<String> CALLS = new ArrayList<>();

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        CALLS.add("init");
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
        CALLS.add("exit");
    }

    public void onResume(Activity activity) {
        CALLS.add("onResume");
    }
}
