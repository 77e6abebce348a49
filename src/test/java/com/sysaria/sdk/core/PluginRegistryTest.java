package com.sysaria.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.sysaria.sdk.RecordingPlugin;
import com.sysaria.sdk.TestSdk;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.config.SdkConfig;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.thirdplugin.SZPlugin;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginRegistryTest {

    @After
    public void tearDown() {
        TestSdk.reset();
    }

    @Test
    public void registersEachIdOnceAndDropsClassesThatCannotBeMade() throws Exception {
        JSONObject config = new JSONObject("{sdkDefault:'SZ', sdkDefaultPackageName:'com.sysaria.sdk.external',"
                + " sdkSupportPackageName:'com.sysaria.sdk.thirdplugin',"
                + " sdkLoginSupport:'SZ,missing', sdkPaySupport:'SZ,SZ', sdkAnalyticSupport:'missing'}");
        SdkManager manager = new SdkManager();
        manager.loadConfig(RuntimeEnvironment.getApplication(), config);
        SdkConfig registry = manager.getRegistry();
        assertEquals(Arrays.asList("SZ", "missing"), registry.getPluginIds());
        assertEquals(Arrays.asList("com.sysaria.sdk.thirdplugin.SZPlugin", "com.sysaria.sdk.thirdplugin.MissingPlugin"),
                registry.getPluginClassNames());
        assertEquals(Arrays.asList("SZPlugin", "SZPlugin"), registry.getPayPluginNames());

        TestSdk.setStatic(SdkManager.class, "instance", manager);
        Method loadPlugins = PluginBootstrap.class.getDeclaredMethod("loadPlugins");
        loadPlugins.setAccessible(true);
        loadPlugins.invoke(null);

        assertEquals(Arrays.asList("SZ"), registry.getPluginIds());
        assertEquals(Arrays.asList("com.sysaria.sdk.thirdplugin.SZPlugin"), registry.getPluginClassNames());
        assertEquals(1, registry.getPluginList().size());
        assertSame(registry.getPluginList().get(0), registry.getPayPlugins().get(0));
        assertEquals(-1, registry.indexOfPlugin("missing"));
    }

    @Test
    public void invokerReachesPlatformClassByNameAndPassesOverMissingMethods() {
        SZRoleInfo role = new SZRoleInfo();
        PluginInvoker.invoke("com.sysaria.sdk.external.SZSDK", "setRoleInfo",
                new Class[] {SZRoleInfo.class}, new Object[] {role});
        assertSame(role, SZSDK.getInstance().getRoleInfo());

        RecordingPlugin.CALLS.clear();
        Class<?>[] types = {Activity.class};
        IPlugin recording = new RecordingPlugin();
        assertNull(PluginInvoker.invoke(new SZPlugin(), "onResume", types, new Object[] {null}));
        PluginInvoker.invoke(recording, "onResume", types, new Object[] {null});
        assertEquals(Arrays.asList("onResume"), RecordingPlugin.CALLS);
        assertNull(PluginInvoker.createPlugin("com.sysaria.sdk.thirdplugin.MissingPlugin"));
    }
}
