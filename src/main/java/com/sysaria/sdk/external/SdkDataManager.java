/*
 * Thin wrapper over three API objects built in the constructor. Each request method hands its
 * arguments and listener unchanged to one of them, so results arrive only through the listener. It
 * also holds state that SZSDK reads: base info and SDK config, injected by SZSDK.init, and
 * appConfig, parsed from the server's config response by saveServerConfig.
 */
package com.sysaria.sdk.external;

import com.sysaria.sdk.config.SdkConfig;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.api.LogApi;
import com.sysaria.sdk.external.api.LogApiImpl;
import com.sysaria.sdk.external.api.AccountApi;
import com.sysaria.sdk.external.api.AccountApiImpl;
import com.sysaria.sdk.external.api.OrderApi;
import com.sysaria.sdk.external.api.OrderApiImpl;
import com.sysaria.sdk.external.model.AccountFlagsInfo;
import com.sysaria.sdk.external.model.ActiveLogInfo;
import com.sysaria.sdk.external.model.CreateRoleLogInfo;
import com.sysaria.sdk.external.model.GameInitLogInfo;
import com.sysaria.sdk.external.model.LoginInfo;
import com.sysaria.sdk.external.model.LoginLogInfo;
import com.sysaria.sdk.external.model.OrderLogInfo;
import com.sysaria.sdk.external.model.OtherLoginInfo;
import com.sysaria.sdk.external.model.PayOrderInfo;
import com.sysaria.sdk.external.model.YsdkNotifyInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装一些通信接口，提供给上层调用
 */

public class SdkDataManager {
    /**
     * logApi carries log and config requests, accountApi carries account requests, and orderApi
     * carries order and payment requests.
     */
    private LogApi logApi;
    private AccountApi accountApi;
    private OrderApi orderApi;
    /**
     * Null until the first saveServerConfig. After that the same object is updated in place on
     * each save.
     */
    private AccountFlagsInfo appConfig;
    /**
     * Both this and sdkConfig are null until SZSDK.init calls the setters, and SZSDK's getters
     * return them directly.
     */
    private SdkBaseInfo baseInfo;
    private SdkConfig sdkConfig;

    /**
     * The three API objects are made once per data manager and serve every request made through
     * it.
     */
    public SdkDataManager() {
        logApi = new LogApiImpl();
        accountApi = new AccountApiImpl();
        orderApi = new OrderApiImpl();
    }

    public void reportInitEvent(GameInitLogInfo info, INetworkListener listener) {
        logApi.reportGameInit(info, listener);
    }

    public void reportLoginEvent(LoginLogInfo info, INetworkListener listener) {
        logApi.reportLogin(info, listener);
    }

    public void reportCustomEvent(final String event, final Map<String, Object> parameters,
                                  final INetworkListener listener) {
        // The event name and parameter map are sent as given, with no checks here.
        logApi.reportCustomLog(event, parameters, listener);
    }

    public void reportOrderEvent(OrderLogInfo info, INetworkListener listener) {
        logApi.reportOrder(info, listener);
    }

    public void reportCreateRoleEvent(CreateRoleLogInfo info, INetworkListener listener) {
        logApi.reportCreateRole(info, listener);
    }

    public void sendInstallEvent(ActiveLogInfo info, INetworkListener listener) {
        // Sent to the logApi active report. SdkInitHelper calls this on a first launch.
        logApi.reportActive(info, listener);
    }

    //////各渠道帐号（即第三方帐号）登录
    public void loginWithOtherPlatform(OtherLoginInfo info, INetworkListener listener) {
        // Third-party channel logins go to a separate account call from the SDK's own login and
        // register below.
        accountApi.loginWithOtherPlatform(info, listener);
    }

    //SDK账号登录
    public void login(LoginInfo info, INetworkListener listener) {
        accountApi.login(info, listener);
    }

    //SDK账号注册
    public void register(LoginInfo info, INetworkListener listener) {
        accountApi.register(info, listener);
    }


    //手机号绑定发送验证码
    public void sendMobileSmsCode(String mobile, String account, String session, INetworkListener listener) {
        // The mobile number is sent together with the account and session that identify the
        // logged-in user.
        accountApi.sendMobileSmsCode(mobile, account, session, listener);
    }

    //手机号绑定校验验证码
    public void verifyMobileSmsCode(String mobile, String account, String session, String code,
                                    INetworkListener listener) {
        accountApi.verifyMobileSmsCode(mobile, account, session, code, listener);
    }

    //重置密码发送验证码
    public void sendResetPasswordSms(String account, INetworkListener listener) {
        // Needs only the account, unlike the session-based SMS calls below.
        accountApi.sendResetPasswordSms(account, listener);
    }

    public void resetPasswordBySms(String account, String code, String newPassword,
                                   INetworkListener listener) {
        accountApi.resetPasswordBySms(account, code, newPassword, listener);

    }

    public void sendSmsCodeWithSession(String account, String session, INetworkListener listener) {
        accountApi.sendSmsCodeWithSession(account, session, listener);

    }

    public void verifySmsWithSession(String account, String session, String code,
                                     INetworkListener listener) {
        accountApi.verifySmsWithSession(account, session, code, listener);
    }

    //游戏账号用户实名认证
    public void certifyRealName(String realName, String idcard, String account, String session,
                                INetworkListener listener) {
        accountApi.certifyRealName(realName, idcard, account, session, listener);
    }

    //密码修改
    public void changePassword(String username, String old_pwd, String new_pwd,
                               INetworkListener listener) {
        accountApi.changePassword(username, old_pwd, new_pwd, listener);
    }


    //获取订单id
    public void requestOrderId(PayOrderInfo info, INetworkListener listener) {
        // Goes to orderApi, as do the other order and payment calls that follow.
        orderApi.requestOrderId(info, listener);
    }


    //应用宝SDK支付成功通知
    public void notifyYsdkPayment(YsdkNotifyInfo info, INetworkListener listener) {
        orderApi.notifyYsdkPayment(info, listener);
    }

    //平台统一发起支付请求
    public void requestPayOrder(PayOrderInfo info, INetworkListener listener) {
        orderApi.requestPayOrder(info, listener);
    }

    //测试用通知订单支付成功
    public void notifyTestPay(String orderId, INetworkListener listener) {
        // Sends only the order id.
        orderApi.testPay(orderId, listener);
    }


    //获取app相关配置
    public void requestAppConfig(String gameId, String packageId, INetworkListener listener) {
        // Sent to logApi's tracking-config call. SZSDK.fetchServerConfig passes the response to
        // saveServerConfig.
        logApi.getTrackingConfig(gameId, packageId, listener);
    }

    //获取提供的服务配置
    public void requestServiceConfig(String gameId, String packageId, INetworkListener listener) {
        // A separate call from requestAppConfig, with the same game and package arguments.
        logApi.getConfigService(gameId, packageId, listener);
    }

    /**
     * The keys are read in order and any JSONException is only printed, not rethrown, so the
     * fields set before a missing key keep their new values while the rest keep old ones. For
     * example, with no "package_id", app_key and game_id update, but packageId, testMode and
     * popupAuth stay as they were.
     */
    public void saveServerConfig(JSONObject json) {
        if (appConfig == null) {
            appConfig = new AccountFlagsInfo();
        }

        try {
            appConfig.setAppKey(json.getString("app_key"));
            appConfig.setGameId(json.getString("game_id"));
            appConfig.setPackageId(json.getString("package_id"));
            // Flags match exact strings after coercion, so a numeric 0 reads as "0". testMode is
            // true only for is_online "0", and popupAuth is true only for is_popup_auth "1".
            appConfig.setTestMode("0".equals(json.getString("is_online")));
            appConfig.setPopupAuth("1".equals(json.getString("is_popup_auth")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AccountFlagsInfo getAppConfig() {
        // May be null if no config has been saved yet, for example after all three fetch attempts
        // fail.
        return appConfig;
    }

    public void setBaseInfo(SdkBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setSdkConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public SdkBaseInfo getBaseInfo() {
        return baseInfo;
    }
}
