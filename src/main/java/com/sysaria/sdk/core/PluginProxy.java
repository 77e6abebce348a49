/*
 * Forwards each SDK operation to the one plugin named at construction, by reflection through
 * PluginInvoker.invoke with a method name and an explicit parameter type list. The (Activity,
 * IPluginCallback) signature goes through callPlugins; login, pay, userCenter, hasLogin,
 * updateRoleInfo and trackEvent build their own type lists. Results arrive through the callbacks,
 * and only hasLogin reads the value that invoke returns.
 */
package com.sysaria.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.List;
import java.util.Map;

/**
 * 插件的代理类。连接注册的插件与SDK Core的桥梁类
 */
public class PluginProxy {

    /**
     * Empty when SysaRiaSDK found no sdk info; otherwise the sdk name from config.
     */
    String pluginName;

    public PluginProxy(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * 插件自身的初始化，主要执行sdk init加载初始化
     */
    public void init(Activity act, IPluginCallback pluginCallback) {
        callPlugins("init", act, pluginCallback);
    }

    /**
     * 主要退出游戏的时候调用
     */
    public void exit(Activity act, IPluginCallback pluginCallback) {
        callPlugins("exit", act, pluginCallback);
    }

    /**
     * 登录，反射调用插件的login方法
     * 
     * @param actApp 当前Activity
     * @param roleInfo 角色服务器等信息
     * @param pluginCallback 回调
     */

    public void login(Activity actApp, SZRoleInfo roleInfo, IPluginCallback pluginCallback) {
        invokePlugins("login", new Class[] {Activity.class, SZRoleInfo.class, IPluginCallback.class},
                new Object[] {actApp, roleInfo, pluginCallback});
    }

    /**
     * A null result reads as false; any non-null result is cast to Boolean.
     */
    public boolean hasLogin(Context context) {
        Object obj =
                invokePlugins("hasLogin", new Class[] {Context.class}, new Object[] {context});
        return obj == null ? false : ((Boolean) obj).booleanValue();
    }

    /**
     * 登出的逻辑
     */
    public void logout(Activity actApp, IPluginCallback pluginCallback) {
        callPlugins("logout", actApp, pluginCallback);
    }

    /**
     * 切换账户
     * 
     * @param act 当前Activity
     * @param pluginCallback 回调
     */
    public void switchAccount(Activity act, IPluginCallback pluginCallback) {
        callPlugins("switchAccount", act, pluginCallback);
    }

    public void userCenter(Activity act) {
        invokePlugins("userCenter", new Class[] {Activity.class}, new Object[] {act});
    }

    /**
     * 支付调用方法
     */
    public void pay(Activity actApp, SZOrderInfo orderInfo, IPluginCallback pluginCallback) {
        invokePlugins("pay", new Class[] {Activity.class, SZOrderInfo.class, IPluginCallback.class},
                new Object[] {actApp, orderInfo, pluginCallback});
    }

    /**
     * The same argument arrays go first to the named plugin and then to every plugin in the
     * registry, all declared with Boolean.class as the first parameter type.
     */
    public void updateRoleInfo(Boolean isCreate, SZRoleInfo roleInfo, IPluginCallback pluginCallback) {
        Class[] paramTypes = new Class[] {Boolean.class, SZRoleInfo.class, IPluginCallback.class};
        Object[] args = new Object[] {isCreate, roleInfo, pluginCallback};
        invokePlugins("updateRoleInfo", paramTypes, args);

        List<IPlugin> list = SdkManager.getInstance().getRegistry().getPluginList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PluginInvoker.invoke(list.get(i), "updateRoleInfo", paramTypes, args);
            }
        }
    }

    /**
     * 游戏打点事件。
     * 
     * @param eventName 事件名称
     * @param eventParams 事件的参数
     */
    public void trackEvent(String eventName, Map<String, Object> eventParams) {
        invokePlugins("trackEvent", new Class[] {String.class, Map.class}, new Object[] {eventName, eventParams});
    }

    /**
     * Shorthand for the (Activity, IPluginCallback) signature used by init, exit, logout and
     * switchAccount.
     */
    private Object callPlugins(String methodName, Activity act, IPluginCallback pluginCallback) {
        return invokePlugins(methodName, new Class[] {Activity.class, IPluginCallback.class},
                new Object[] {act, pluginCallback});
    }

    /**
     * 反射执行插件的对应方法，并返回结果。
     */
    public Object invokePlugins(String methodName, Class<?>[] paramTypes, Object[] args) {

        return PluginInvoker.invoke(pluginName, methodName, paramTypes, args);
    }

}
