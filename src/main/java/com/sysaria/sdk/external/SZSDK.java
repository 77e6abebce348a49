/*
 * Singleton facade that the game calls into. init builds an SdkDataManager from SdkManager's base
 * info and registry, starts the resource helper, the HTTP client and SdkInitHelper, and creates
 * the login, pay and analytics plugins. It then asks the server for app config, retrying on
 * failure, and reports an init log. Later calls such as login, pay, trackEvent and exit forward to
 * the plugin objects made in init, so init must run first or those calls throw
 * NullPointerException on null fields. Login-type calls also store the caller's callback in
 * loginCallback, which other code reads back through getLoginCallback.
 */
package com.sysaria.sdk.external;

import android.app.Activity;
import android.content.Context;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.config.SdkConfig;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.core.PluginBootstrap;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.core.SdkManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.HttpClient;
import com.sysaria.sdk.external.model.GameInitLogInfo;
import com.sysaria.sdk.external.pay.AnalyticsPlugin;
import com.sysaria.sdk.external.pay.PayPlugin;
import com.sysaria.sdk.external.pay.SZLoginPlugin;
import com.sysaria.sdk.external.dialog.LoadingDialog;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Desc: 对第三方暴露的接口方法
 * 初始化一些平台插件
 */

public class SZSDK {
    /**
     * Created lazily by getInstance and kept for the life of the process, so every caller shares
     * the same plugins, data manager and role info.
     */
    private static SZSDK instance;
    private Activity activity;
    private SdkDataManager sdkDataManager;
    private SdkInitHelper sdkInitHelper;//初始化助手类
    private SZLoginPlugin loginPlugin;
    private PayPlugin payPlugin;
    private AnalyticsPlugin analyticsPlugin;
    private SZRoleInfo roleInfo;
    private IPluginCallback loginCallback;
    private LoadingDialog loadingDialog;

    private SZSDK() {

    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, inside the lock,
     * stops two threads that both saw null from each building an instance.
     */
    public static SZSDK getInstance() {
        if (instance == null) {
            synchronized (SZSDK.class) {
                if (instance == null) {
                    instance = new SZSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here. sdkDataManager must hold base info before sdkInitHelper.init runs,
     * because on first start that call uploads an install log whose fields come from
     * SZSDK.getInstance().getSdkBaseInfo().
     */
    public void init(Activity context, IPluginCallback callback) {
        SGameLog.i("SZSDK init");
        this.activity = context;
        // Each call makes a new data manager, so any server config saved by an earlier init is
        // dropped.
        sdkDataManager = new SdkDataManager();
        //平台入口，保存一些对象信息(基础数据，配置文件)
        sdkDataManager.setBaseInfo(SdkManager.getInstance().getSdkInfo());
        sdkDataManager.setSdkConfig(SdkManager.getInstance().getRegistry());
        //初始化各模块
        ResourceHelper.init(activity);
        HttpClient.getInstance().init(activity);
        // The helper is kept in a field because fetchServerConfig later reads its isFirstStart,
        // and buildHttpHeaders and uploadInitEvent use it too.
        sdkInitHelper = new SdkInitHelper();
        //进行一些基础数据采集
        sdkInitHelper.init(activity);


        // The plugins get a null callback. The caller's callback goes only to PluginBootstrap and
        // to the config fetch below.
        loginPlugin = new SZLoginPlugin();
        loginPlugin.init(activity, null);
        payPlugin = new PayPlugin();
        payPlugin.init(activity, null);
        analyticsPlugin = new AnalyticsPlugin();
        analyticsPlugin.init(activity, null);
        //初始化所有插件
        PluginBootstrap.initPlugins(context, callback);


        //拉取服务器配置 上报初始化事件
        fetchServerConfig(0, callback);
        // Sent after fetchServerConfig returns. Neither request is chained to the other's
        // listener, so their results can come back in either order.
        uploadInitEvent(callback);
    }


    /**
     * 上报SDK初始化日志
     *
     * @param callback
     */
    private void uploadInitEvent(IPluginCallback callback) {

        // Filled with package, device and time fields by SdkInitHelper.fillUploadInfo. The result
        // is only logged, and a failure never reaches the game's callback.
        final GameInitLogInfo info = new GameInitLogInfo();

        sdkInitHelper.fillUploadInfo(info);
        sdkDataManager.reportInitEvent(info, new INetworkListener() {
            @Override
            public void onFinished(JSONObject json) {
                SGameLog.i("uploadInitEvent:" + json.toString());

            }

            @Override
            public void onError(String error) {
                SGameLog.e(error);
            }
        });
    }

    /**
     * 拉取服务器配置，失败时重试，重试次数用完后同样回调
     *
     * @param retryCount 已经重试了的次数
     * @param callback
     */
    private void fetchServerConfig(final int retryCount, final IPluginCallback callback) {

        // The package id is joined with an empty string so that it goes to requestAppConfig as
        // text whatever its stored type.
        SdkBaseInfo baseInfo = getSdkBaseInfo();
        sdkDataManager.requestAppConfig(baseInfo.getGameId(), "" + baseInfo.getPackageId(),
                new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject json) {

                        SGameLog.i("getServerConfigInfo:" + json.toString());
                        // The response is parsed into the data manager's appConfig before any
                        // tracking event is sent.
                        sdkDataManager.saveServerConfig(json);

                        //一个埋点事件,sdk初始化标志
                        SysaRiaSDK.getInstance().trackEvent("sdkInit", null);

                        //首次安装
                        if (sdkInitHelper.isFirstStart()) {
                            // isFirstStart returns the value read before SdkInitHelper.init stored
                            // false, so the install event goes out only on the launch that first
                            // wrote the flag, and only if the config fetch succeeds.
                            SGameLog.i("upload EVENT_FIRST_INSTALL");
                            SysaRiaSDK.getInstance().trackEvent("install", null);
                        }
                        SysaRiaSDK.getInstance().trackEvent("sdkInitSuccess", null);
                        // The callback gets 10000 only when the current login plugin is one of the
                        // SDK's own, and this path never calls it otherwise. Success and the final
                        // failure report the same code.
                        if (loginPlugin.isDefaultLoginPlugin() && callback != null) {
                            callback.onFinished(10000, null);
                        }

                    }

                    @Override
                    public void onError(String error) {
                        // Retry trace: the first call passes 0. An error gives next 1, then 2, and
                        // both are below 3 and retry. An error at 2 gives 3 and stops. That makes
                        // three attempts in all, sent back to back with no delay.
                        SGameLog.e(error + ",curRetryNum:" + retryCount);
                        //没拉到配置 进行重试
                        int nextRetryNum = retryCount + 1;
                        if (nextRetryNum < 3) {
                            fetchServerConfig(nextRetryNum, callback);
                        } else {
                            // sdkInitFail is tracked once, after the third failed attempt.
                            SysaRiaSDK.getInstance().trackEvent("sdkInitFail", null);
                            if (loginPlugin.isDefaultLoginPlugin() && callback != null) {
                                callback.onFinished(10000, null);
                            }
                        }

                    }
                });


    }

    /**
     * Each login-type entry point overwrites loginCallback before it delegates, so
     * getLoginCallback returns the callback of the most recent login, freeLogin, third-party login
     * or bind, or switchAccount call. logout leaves it as it is.
     */
    public void login(Activity activity, SZRoleInfo roleInfo, final IPluginCallback callback) {
        //登录接口回调要保存下来
        loginCallback = callback;
        loginPlugin.login(activity, callback, roleInfo);
    }

    /*
    平台登录
     */
    public void freeLogin(Activity activity, final IPluginCallback callback) {
        //登录接口回调要保存下来
        loginCallback = callback;
        loginPlugin.startLogin(activity, callback);

    }

    //第三方登录
    public void thirdPluginLogin(Activity activity, String loginPluginName, IPluginCallback callback) {
        loginCallback = callback;
        loginPlugin.loginWithPlugin(activity, loginPluginName, callback);
    }

    /**
     * 第三方帐号绑定
     */
    public void thirdPluginBind(Activity activity, String loginPluginName, IPluginCallback callback) {
        loginCallback = callback;
        loginPlugin.bindWithPlugin(activity, loginPluginName, callback);
    }

    /**
     * 第三方帐号是否已登录
     *
     * @return
     */
    public boolean hasLogin(Context context) {
        // The answer comes entirely from the login plugin for the given context.
        return loginPlugin.hasLoginPlugin(context);
    }


    /**
     * 数据统计
     */
    public void updateRoleInfo(Boolean isCreateRole, SZRoleInfo roleInfo, IPluginCallback callback) {
        // The role is stored before the upload, so getRoleInfo reflects it even if the upload
        // fails.
        this.roleInfo = roleInfo;
        loginPlugin.uploadCreateRoleEvent(isCreateRole, roleInfo, callback);

    }

    public void trackEvent(String event, Map<String, Object> parameters) {
        // Game events go through the analytics plugin. The SDK's own init events in
        // fetchServerConfig go through SysaRiaSDK instead.
        analyticsPlugin.trackEvent(event, parameters);
    }


    /**
     * 注销登录
     *
     * @param activity
     */
    public void logout(Activity activity, IPluginCallback callback) {
        loginPlugin.logout(activity, callback);
    }

    /**
     * 更换帐号
     *
     * @param activity
     * @param callback
     */
    public void switchAccount(Activity activity, IPluginCallback callback) {
        loginCallback = callback;
        loginPlugin.switchAccount(activity, callback);
    }

    /*
   用户中心
    */
    public void userCenter(Activity activity) {
        loginPlugin.userCenter(activity);
    }


    /**
     * 支付
     */
    public void pay(Activity activity, SZOrderInfo orderInfo, IPluginCallback callback) {
        payPlugin.pay(activity, callback, orderInfo);
    }


    /**
     * 退出
     *
     * @param activity
     * @param callback
     */
    public void exit(Activity activity, IPluginCallback callback) {
        // The analytics plugin exits first, then the login plugin, and both receive the same
        // callback.
        analyticsPlugin.exit(activity, callback);
        loginPlugin.exit(activity, callback);
    }


    /**
     * A null activity shows nothing. The dialog instance is reused while it exists, and the
     * isAdded check stops the same fragment from being added twice.
     */
    public void showLoadingDialog(Activity context) {
        if (context != null) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.newInstance();
            }
            android.app.FragmentManager fm = context.getFragmentManager();
            if (!loadingDialog.isAdded()) {
                loadingDialog.show(fm);
            }
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The reference is cleared after dismiss, so the next showLoadingDialog builds a fresh
            // instance.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    public Map<String, Object> buildHttpHeaders() {
        // Uses the activity stored by init as the context.
        return sdkInitHelper.buildHttpHeaders(activity);
    }

    public SdkDataManager getSdkDataManager() {
        return sdkDataManager;
    }

    public IPluginCallback getLoginCallback() {
        return loginCallback;
    }

    public SdkInitHelper getSdkInitHelper() {
        return sdkInitHelper;
    }

    public SdkConfig getSdkConfig() {
        return sdkDataManager.getSdkConfig();
    }

    public SdkBaseInfo getSdkBaseInfo() {
        return sdkDataManager.getBaseInfo();
    }

    public SZLoginPlugin getLoginPlugin() {
        return loginPlugin;
    }

    public PayPlugin getPayPlugin() {
        return payPlugin;
    }

    public Context getContext() {
        // Returns the activity from init, or null before init.
        return activity;
    }

    public SZRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(SZRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
