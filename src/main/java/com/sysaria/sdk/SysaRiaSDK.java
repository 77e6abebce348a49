/*
 * Game-facing singleton facade over the plugin layer: init builds a PluginProxy for the configured
 * sdk name and waits for its callback, and login, pay, logout, switchAccount, userCenter, exit,
 * role updates and events are then forwarded to that proxy. Shared fields track init progress, the
 * logged-in user and throttle timestamps; several calls are gated on a finished init and some also
 * on a stored user. Plugin results come back through IPluginCallback, where code 10000 means
 * success, and are turned into calls on the game's SZSDKCallback, SZPaymentCallback or
 * SZExitCallback. Activity lifecycle calls skip the proxy and go by reflection to every registered
 * plugin.
 */
package com.sysaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.sysaria.sdk.base.IActivity;
import com.sysaria.sdk.base.IAnalyticPlugin;
import com.sysaria.sdk.base.IGameSDK;
import com.sysaria.sdk.base.IPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.core.PluginInvoker;
import com.sysaria.sdk.core.PluginProxy;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.core.SdkManager;
import com.sysaria.sdk.util.JsonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK对外提供的入口类
 */
public class SysaRiaSDK implements IActivity, IGameSDK {

    /**
     * Application context taken from the activity in init, so it does not pin that activity; null
     * until init runs.
     */
    private Context context;
    // 初始化
    private SZSDKCallback callback;
    /**
     * Set only when the plugin init reports 10000 and cleared by a successful exit; login, pay,
     * logout, switchAccount and userCenter check it through isInitPending.
     */
    private boolean initialized = false;
    /**
     * True from the start of init until the plugin callback arrives or sdk info turns out to be
     * missing; volatile so a second thread calling init sees it.
     */
    private volatile boolean initializing;
    private PluginProxy pluginProxy;// 插件代理类，调用插件统一入口
    private SZUserInfo userInfo; // 保存登陆的user信息
    /**
     * Both timestamps start at 0, so the first pay and the first login always pass their throttle.
     */
    private long lastPayTime; // 上次支付时间
    private long lastLoginTime; // 上次登录时间


    /**
     * Volatile publication lets the double-checked locking in getInstance see a fully built
     * object.
     */
    private static volatile SysaRiaSDK instance;


    private SysaRiaSDK() {

    }

    /**
     * The unlocked null check skips the lock once the instance exists; the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static SysaRiaSDK getInstance() {
        if (instance == null) {
            synchronized (SysaRiaSDK.class) {
                if (instance == null) {
                    instance = new SysaRiaSDK();
                }
            }
        }
        return instance;
    }


    @Override
    public void init(Activity activity, SZSDKCallback callback) {
        // A finished init stays in force until exit succeeds; repeated calls return silently.
        if(initialized){
            return;
        }
        if(initializing){
            SGameLog.i("SysaRiaSDKInit", "SZSDK in isInitializing");
            return;
        }

        // Set before any plugin work, so an init call made while the plugin is still initializing
        // is rejected.
        initializing = true;
        SGameLog.i("SysaRiaSDKInit", "start SZSDK init");
        this.callback = callback;
        this.context = activity.getApplicationContext();
        // The plugin callback exists only when the game passed a callback, which is why
        // onInitFinished uses the callback field without a null check.
        IPluginCallback pluginCallback = null;
        if (callback != null) {
            pluginCallback = new IPluginCallback() {
                @Override
                public void onFinished(int errorCode, String data) {
                    onInitFinished(errorCode, data);
                }
            };
        }
        SdkBaseInfo baseSdkInfo = SdkManager.getInstance().getSdkInfo();
        // Without sdk info an empty-named proxy is still built, so hasLogin, updateRoleInfo, exit
        // and trackEvent find a non-null proxy, while initialized stays false; initializing is
        // cleared so init can be tried again.
        if (baseSdkInfo == null) {
            initializing = false;
            pluginProxy = new PluginProxy("");
            if (callback != null) {
                callback.onInitFail(10001, "baseSdkInfo is null");
            }
        } else {
            pluginProxy = new PluginProxy(baseSdkInfo.getSdkName());
            pluginProxy.init(activity, pluginCallback);
        }

    }


    /**
     * Clears initializing on every result so a failed init can be retried by calling init again;
     * only code 10000 marks the SDK ready.
     */
    private void onInitFinished(int errorCode, String data) {
        SGameLog.i("SysaRiaSDKInit", "SZSDK init pluginCallback, errorCode :" + errorCode + ";  data:" + data);
        initializing=false;
        if (errorCode == 10000) {
            initialized = true;
            callback.onInitSuccess();
        } else {
            callback.onInitFail(errorCode, data);
        }

    }


    @Override
    public void login(final Activity activity) {
        SGameLog.i("SysaRiaSDKLogin", "start SZSDK autoLogin");
        // The throttle runs before the init check, so even a call refused for a pending init moves
        // lastLoginTime forward.
        if (isLoginThrottled()) {
            return;
        }
        if (isInitPending(activity)) {
            return;
        }
        // Auto-login sends a role whose only set field is server id 1.
        SZRoleInfo roleInfo = new SZRoleInfo();
        roleInfo.setRoleServerId(1);
        pluginProxy.login(activity, roleInfo, new IPluginCallback() {
            @Override
            public void onFinished(int errorCode, String data) {
                // 登录成功时的数据含token，不写入日志
                SGameLog.i("SysaRiaSDKLogin", "SZSDK autoLogin finished code：" + errorCode + ";  data"
                        + (errorCode == 10000 ? "" : data));
                onLoginFinished(activity, errorCode, data, callback);

            }

        });

    }


    @Override
    public boolean hasLogin(Context context) {
        // False before init builds a proxy; otherwise the plugin's answer through
        // PluginProxy.hasLogin.
        return  pluginProxy != null && pluginProxy.hasLogin(context);
    }

    @Override
    public void updateRoleInfo(boolean isCreate, SZRoleInfo roleInfo) {
        // No init or login check: once any proxy exists the update is forwarded, and the plugin's
        // result is only logged.
        if (roleInfo != null && pluginProxy != null) {
            SGameLog.i("SysaRiaSDKLogin", "start SZSDK updateRoleInfo");
            pluginProxy.updateRoleInfo(isCreate, roleInfo, new IPluginCallback() {
                @Override
                public void onFinished(int errorCode, String data) {
                    SGameLog.i("SysaRiaSDKLogin",
                            "SZSDK updateRoleInfo finished code：" + errorCode + ";  data" + data);
                }
            });
        }
    }

    /**
     * Shared by login and switchAccount. On code 10000 it builds a SZUserInfo from the uid, token
     * and username fields of the JSON data, tags it with getSDKSubChannel and stores it as the
     * current user; any other code goes to onLoginFail with the raw data.
     */
    private void onLoginFinished(Activity act, int errorCode, String data, SZSDKCallback callback) {
        // read data
        if (errorCode == 10000) {
            JSONObject jsonData = JsonUtils.parse(data);
            SZUserInfo user = new SZUserInfo();
            String sUid = JsonUtils.getString(jsonData, "uid");
            String token = JsonUtils.getString(jsonData, "token");
            String userName = JsonUtils.getString(jsonData, "username");
            String loginPlugin = getSDKSubChannel();
            // userLoginType is read only for the debug log and is not stored on the user.
            int userLoginType = JsonUtils.getInt(jsonData, "userLoginType");
            SGameLog.d("loginPluginName:" + loginPlugin);
            SGameLog.d("userLoginType:" + userLoginType);

            user.setUid(sUid);
            user.setToken(token);
            user.setUsername(userName);
            user.setLoginTypeName(loginPlugin);



            // 登录成功后保存用户信息,uid变化时视为登出
            boolean bDifferentUid = false;
            // Example: stored uid 1001 and new uid 1002 replace the stored user and send
            // onLogoutSuccess instead of onLoginSuccess; the same uid or no stored user sends
            // onLoginSuccess, so the flag it passes is always false.
            if (userInfo != null) {
                if (!userInfo.getUid().equals(sUid)) {
                    bDifferentUid = true;
                }
            }
            this.userInfo = user;


            if (bDifferentUid) {
                if (callback != null) {
                    callback.onLogoutSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onLoginSuccess(user, bDifferentUid);
                }
            }

        } else {
            if (callback != null) {
                callback.onLoginFail(errorCode, data);
            }
        }

    }

    @Override
    public void pay(final Activity activity, SZOrderInfo orderInfo, final SZPaymentCallback paymentCallback) {
        // Rejected calls also reset lastPayTime, so the 2000 ms window restarts on every attempt:
        // calls at 0, 1500 and 3000 ms leave only the first accepted, and the next call passes
        // from 5000 ms on.
        if (System.currentTimeMillis() - lastPayTime < 2000) {
            lastPayTime = System.currentTimeMillis();
            SGameLog.i("SysaRiaSDKPay", "两次支付间隔太短");
            return;
        }
        // Stamped before the init and login checks, so a call refused for those reasons still
        // starts the window.
        lastPayTime = System.currentTimeMillis();
        if (isInitPending(activity)) {
            return;
        }
        if (isLoggedOut(activity)) {
            return;
        }

        // The order id is captured before the asynchronous call so every result callback reports
        // the same id.
        final String orderId = orderInfo.getItemOrderId();
        SGameLog.i("SysaRiaSDKPay", "start SZSDK pay:" + orderId);
        pluginProxy.pay(activity, orderInfo, new IPluginCallback() {
            @Override
            public void onFinished(int errorCode, String data) {
                SGameLog.i("SysaRiaSDKPay", "SZSDK pay finished code：" + errorCode + ";  data" + data);
                // 10000 maps to onPaySuccess, 10004 to onCreateOrderSuccess, and any other code to
                // onPayFailed with the plugin's data as reason.
                if (errorCode == 10000) {
                    paymentCallback.onPaySuccess(orderId);
                } else if (errorCode == 10004) {
                    paymentCallback.onCreateOrderSuccess(orderId);
                } else {
                    paymentCallback.onPayFailed(orderId, data);
                }
            }
        });
    }

    @Override
    public void logout(final Activity activity) {
        // Needs a finished init and a stored user; on 10000 the user is dropped before
        // onLogoutSuccess, so the game's handler already sees getUserInfo return null.
        if (isInitPending(activity)) {
            return;
        }
        if (isLoggedOut(activity)) {
            return;
        }
        pluginProxy.logout(activity, new IPluginCallback() {
            @Override
            public void onFinished(int errorCode, String data) {
                if (errorCode == 10000) {
                    // 退出之后台数据置空
                    userInfo = null;
                    callback.onLogoutSuccess();
                } else {
                    callback.onLogoutFail(errorCode, data);
                }
            }
        });

    }

    @Override
    public void exit(final Activity activity, final SZExitCallback exitCallback) {
        // There is no init or login check, so exit reaches the plugin even before init succeeds;
        // before any init there is no plugin, and exit fails with 10001. Success clears
        // initialized, so every gated call returns until init runs again.
        if (pluginProxy == null) {
            if (exitCallback != null) {
                exitCallback.onExitFail(10001, "SDK not initialized");
            }
            return;
        }
        pluginProxy.exit(activity, new IPluginCallback() {
            @Override
            public void onFinished(int errorCode, String data) {
                SGameLog.i("exit onFinished:");
                if (errorCode == 10000) {
                    // 退出之后,sdk不为初始化的了.
                    initialized = false;
                    if (exitCallback != null) {
                        exitCallback.onExitSuccess();
                        SGameLog.i("exit onExitSuccess:");
                    }
                } else {
                    if (exitCallback != null) {
                        SGameLog.i("exit onExitFail:");
                        exitCallback.onExitFail(errorCode, data);
                    }
                }
            }
        });
    }

    // 切换登陆
    @Override
    public void switchAccount(final Activity activity) {
        SGameLog.i("SysaRiaSDKLogin", "start SZSDK switchAccount");
        // Unlike login there is no throttle and no login check, so it works from a logged-out
        // state; the result goes through onLoginFinished, where a changed uid yields
        // onLogoutSuccess.
        if (isInitPending(activity)) {
            return;
        }
        pluginProxy.switchAccount(activity, new IPluginCallback() {
            @Override
            public void onFinished(int errorCode, String data) {
                // 登录成功时的数据含token，不写入日志
                SGameLog.i("SysaRiaSDKLogin", "SZSDK switchAccount finished code：" + errorCode + ";  data"
                        + (errorCode == 10000 ? "" : data));
                onLoginFinished(activity, errorCode, data, callback);
            }
        });
    }

    @Override
    public void userCenter(final Activity activity) {
        // Init is checked first, so the switchAccount fallback below is reached only after init
        // succeeded.
        if (isInitPending(activity)) {
            return;
        }
        if (isLoggedOut(activity)) {
            // 未登录时改为切换账号
            switchAccount(activity);
            return;
        }
        pluginProxy.userCenter(activity);

    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventParams) {
        SGameLog.i("SysaRiaSDKEvent", "start SZSDK trackEvent:" + eventName);
        // The event goes to the proxy's plugin first (once init has built it) and then to every
        // registered analytic plugin.
        if (pluginProxy != null) {
            pluginProxy.trackEvent(eventName, eventParams);
        }
        // Analytic plugins are called directly through the interface, not by reflection.
        List<IAnalyticPlugin> list = SdkManager.getInstance().getRegistry().getAnalyticPlugins();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).trackEvent(eventName, eventParams);
            }
        }
    }

    // ===============生命周期回调开始================

    @Override
    public void onCreate(Activity activity) {
        dispatchLifecycle("onCreate", activity);
    }

    @Override
    public void onStart(Activity activity) {
        dispatchLifecycle("onStart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        dispatchLifecycle("onResume", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        dispatchLifecycle("onRestart", activity);
    }

    @Override
    public void onPause(Activity activity) {
        dispatchLifecycle("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        dispatchLifecycle("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        dispatchLifecycle("onDestroy", activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        dispatchToPlugins("onNewIntent", new Class[]{Intent.class}, new Object[]{intent});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        dispatchToPlugins("onRequestPermissionsResult", new Class[]{int.class, String[].class, int[].class},
                new Object[]{requestCode, permissions, grantResults});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchToPlugins("onActivityResult", new Class[]{int.class, int.class, Intent.class},
                new Object[]{requestCode, resultCode, data});
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        dispatchToPlugins("onConfigurationChanged", new Class[]{Configuration.class}, new Object[]{newConfig});
    }

    /**
     * Every lifecycle hook takes only the Activity, so they share one (Activity) signature.
     */
    private void dispatchLifecycle(String method, Activity activity) {
        dispatchToPlugins(method, new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * Reaches every registered plugin by method name, not only the proxy's plugin; the type arrays
     * name int.class for primitive parameters while the argument arrays carry the boxed values.
     */
    private void dispatchToPlugins(String method, Class<?>[] paramTypes, Object[] args) {
        List<IPlugin> list = SdkManager.getInstance().getRegistry().getPluginList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PluginInvoker.invoke(list.get(i), method, paramTypes, args);
            }
        }
    }

    /**
     * Null when no config was loaded, otherwise the fixed version string set in
     * SdkManager.loadConfig.
     */
    public String getSDKVersion() {
        SdkBaseInfo info = SdkManager.getInstance().getSdkInfo();
        return info == null ? null : info.getVersion();
    }

    /**
     * Fixed value; onLoginFinished stores it as each user's login type name.
     */
    public String getSDKSubChannel() {
        return "SZ";
    }

    /**
     * Null until init runs.
     */
    public Context getContext() {
        return context;
    }

    public SZUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * False when no config was loaded; loadConfig sets it from the manifest flag or the config
     * flag.
     */
    public boolean isSandbox() {
        SdkBaseInfo info = SdkManager.getInstance().getSdkInfo();
        if (info == null) {
            return false;
        } else {
            return info.isSandbox();
        }
    }

    /**
     * Null when no config was loaded; otherwise holds every top-level key of the config file.
     */
    public Map<String, Object> getConfigMap() {
        SdkBaseInfo info = SdkManager.getInstance().getSdkInfo();
        if (info == null) {
            return null;
        } else {
            return info.getConfigMap();
        }

    }

    // ======================校验======================
    private boolean isLoginThrottled() {
        // Same rolling window as pay but 1000 ms: logins at 0 and 800 ms leave only the first, and
        // after a rejection the next login must wait a full second from that rejection.
        if (System.currentTimeMillis() - lastLoginTime < 1000) {
            lastLoginTime = System.currentTimeMillis();
            SGameLog.i("SysaRiaSDKLogin", "两次登录间隔太短");
            return true;
        }
        lastLoginTime = System.currentTimeMillis();
        return false;
    }


    /**
     * The activity argument is not used. Reports pending both while init runs and when init never
     * succeeded or exit cleared it; callers then return without notifying the game.
     */
    private boolean isInitPending(Activity act) {
        if(initializing){
            SGameLog.i("SysaRiaSDKInit", "SZSDK isInitializing");
            return true;
        }
        if (!initialized) {
            SGameLog.i("SysaRiaSDKInit", "SZSDK init fail,restart init");
            // 初始化没有成功
            return true;
        }
        return false;
    }

    /**
     * A user stored by onLoginFinished counts as logged in; the plugin's own hasLogin is not
     * consulted.
     */
    private boolean isLoggedOut(Activity act) {
        if (userInfo == null) {
            SGameLog.i("SysaRiaSDKLogin", "SZSDK login fail,restart init");
            // 登陆没有成功
            return true;
        }
        return false;
    }

}
