/*
 * Reflection helpers that build plugins by class name and call their methods by name, turning
 * every failure into a logged null so callers never see an exception. Lookup uses getMethod, so
 * only public methods match and paramTypes must equal the declared parameter types exactly.
 */
package com.sysaria.sdk.core;

import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;

import java.lang.reflect.Method;

/**
 * 反射创建插件、调用插件方法
 */
public class PluginInvoker {

    /**
     * 调用平台插件(单例，getInstance 取得)的方法。pluginName 为其类名(SdkBaseInfo 的 default plugin)。
     * 找不到类或方法、调用失败时返回 null
     */
    public static Object invoke(String pluginName, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            // getInstance is invoked with a null target, so the class must declare a public static
            // no-arg getInstance.
            Object instance = Class.forName(pluginName).getMethod("getInstance").invoke(null);
            return call(instance, methodName, paramTypes, args);
        } catch (Exception e) {
            SGameLog.e("invoke " + pluginName + "." + methodName + " failed: " + cause(e));
            return null;
        }
    }

    /**
     * 插件有该方法时调用，没有时返回 null
     */
    public static Object invoke(IPlugin plugin, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            // A null result is ambiguous: Method.invoke also returns null for void methods and for
            // methods that return null.
            return call(plugin, methodName, paramTypes, args);
        } catch (NoSuchMethodException e) {
            // A missing method returns null without logging, so plugins may leave optional methods
            // out.
            return null;
        } catch (Exception e) {
            SGameLog.e("invoke " + plugin.getClass().getName() + "." + methodName + " failed: " + cause(e));
            return null;
        }
    }

    // 插件方法抛出的异常包在 InvocationTargetException 里
    private static Throwable cause(Exception e) {
        return e.getCause() != null ? e.getCause() : e;
    }

    private static Object call(Object target, String methodName, Class<?>[] paramTypes, Object[] args)
            throws Exception {
        Method method = target.getClass().getMethod(methodName, paramTypes);
        return method.invoke(target, args);
    }

    /**
     * 用无参构造创建插件，类不存在或无法创建时返回 null
     */
    public static Object createPlugin(String className) {
        try {
            // Needs an accessible no-arg constructor; a private one raises IllegalAccessException
            // and yields null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            SGameLog.e("createPlugin failed: " + className + ", " + e);
            return null;
        }
    }
}
