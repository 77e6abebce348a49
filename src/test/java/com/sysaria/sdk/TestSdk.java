package com.sysaria.sdk;

import com.sysaria.sdk.core.PluginBootstrap;
import com.sysaria.sdk.core.SdkManager;
import com.sysaria.sdk.external.SZSDK;

import java.lang.reflect.Field;

/**
 * Test helper: the SDK keeps its state in singletons, which live as long as Robolectric's sandbox.
 * Clearing them after each test makes the next application start boot the SDK afresh.
 */
public final class TestSdk {

    private TestSdk() {
    }

    public static void reset() {
        setStatic(SdkManager.class, "instance", null);
        setStatic(PluginBootstrap.class, "initialized", false);
        setStatic(SysaRiaSDK.class, "instance", null);
        setStatic(SZSDK.class, "instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
