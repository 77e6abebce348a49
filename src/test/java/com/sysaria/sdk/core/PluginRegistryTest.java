/*
 * Exercises plugin registration from a config JSON and the reflective PluginInvoker. The first
 * test installs its own SdkManager as the singleton and calls PluginBootstrap's private
 * loadPlugins and notifyApplicationCreate by reflection, to watch ids whose classes fail to load
 * drop out.
 */
package com.sysaria.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.sysaria.sdk.SdkHarness;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.config.SdkConfig;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.thirdplugin.RecordingPlugin;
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
        SdkHarness.reset();
    }

    @Test
    public void registersEachIdOnceAndDropsClassesThatCannotBeMade() throws Exception {
        // org.json accepts single quotes and unquoted keys; "SZ" repeats across the lists and
        // "missing" names no class.
        JSONObject config = new JSONObject("{sdkDefault:'SZ', sdkDefaultPackageName:'com.sysaria.sdk.external',"
                + " sdkSupportPackageName:'com.sysaria.sdk.thirdplugin',"
                + " sdkLoginSupport:'SZ,missing', sdkPaySupport:'SZ,SZ', sdkAnalyticSupport:'missing,recording'}");
        SdkManager manager = new SdkManager();
        manager.loadConfig(RuntimeEnvironment.getApplication(), config);
        SdkConfig registry = manager.getRegistry();
        // Ids are kept once each, in first-seen order across the login, pay and analytic lists.
        assertEquals(Arrays.asList("SZ", "missing", "recording"), registry.getPluginIds());
        // Each id maps to the support package plus its name capitalized and followed by Plugin, so
        // recording becomes RecordingPlugin.
        assertEquals(Arrays.asList("com.sysaria.sdk.thirdplugin.SZPlugin", "com.sysaria.sdk.thirdplugin.MissingPlugin",
                "com.sysaria.sdk.thirdplugin.RecordingPlugin"), registry.getPluginClassNames());
        // Pay names keep the duplicate, one per listed entry.
        assertEquals(Arrays.asList("SZPlugin", "SZPlugin"), registry.getPayPluginNames());

        SdkHarness.setStatic(SdkManager.class, "instance", manager);
        Method loadPlugins = PluginBootstrap.class.getDeclaredMethod("loadPlugins");
        loadPlugins.setAccessible(true);
        loadPlugins.invoke(null);
        // Cleared after loading so only the calls made by notifyApplicationCreate are counted.
        RecordingPlugin.CALLS.clear();
        Method notify = PluginBootstrap.class.getDeclaredMethod("notifyApplicationCreate", Application.class);
        notify.setAccessible(true);
        notify.invoke(null, RuntimeEnvironment.getApplication());

        assertEquals(Arrays.asList("SZ", "recording"), registry.getPluginIds());
        assertEquals(Arrays.asList("com.sysaria.sdk.thirdplugin.SZPlugin", "com.sysaria.sdk.thirdplugin.RecordingPlugin"),
                registry.getPluginClassNames());
        assertEquals(2, registry.getPluginList().size());
        assertEquals(Arrays.asList("onCreate"), RecordingPlugin.CALLS);
        // The pay list holds the same SZPlugin instance as the main list, not a second copy.
        assertSame(registry.getPluginList().get(0), registry.getPayPlugins().get(0));
        assertEquals(-1, registry.indexOfPlugin("missing"));
    }

    @Test
    public void invokerReachesPlatformClassByNameAndPassesOverMissingMethods() {
        SZRoleInfo role = new SZRoleInfo();
        // Reaches the SZSDK singleton by class name; assertSame shows that the very object passed
        // in was stored.
        PluginInvoker.invoke("com.sysaria.sdk.external.SZSDK", "setRoleInfo",
                new Class[] {SZRoleInfo.class}, new Object[] {role});
        assertSame(role, SZSDK.getInstance().getRoleInfo());

        RecordingPlugin.CALLS.clear();
        Class<?>[] types = {Activity.class};
        IPlugin recording = new RecordingPlugin();
        // A target without the named method makes invoke return null rather than throw.
        assertNull(PluginInvoker.invoke(new SZPlugin(), "onResume", types, new Object[] {null}));
        PluginInvoker.invoke(recording, "onResume", types, new Object[] {null});
        assertEquals(Arrays.asList("onResume"), RecordingPlugin.CALLS);
        // A class that cannot be found yields null instead of an exception.
        assertNull(PluginInvoker.createPlugin("com.sysaria.sdk.thirdplugin.MissingPlugin"));
    }
}
