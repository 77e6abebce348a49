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
     * Requests are split by field type, not by field name. userRequester carries log and config
     * requests, orderRequester carries account requests, and pluginRequester carries order and
     * payment requests.
     */
    private LogApi userRequester;
    private AccountApi orderRequester;
    private OrderApi pluginRequester;
    private AccountFlagsInfo appConfig;
    private SdkBaseInfo baseInfo;
    private SdkConfig sdkConfig;

    /**
     * Each manager builds its own API objects, and SZSDK.init creates a new manager on every call.
     */
    public SdkDataManager() {
        userRequester = new LogApiImpl();
        orderRequester = new AccountApiImpl();
        pluginRequester = new OrderApiImpl();
    }

    public void reportInitEvent(GameInitLogInfo info, INetworkListener listener) {
        userRequester.reportGameInit(info, listener);
    }

    public void reportLaunchEvent(LoginLogInfo info, INetworkListener listener) {
        userRequester.reportLogin(info, listener);
    }

    /**
     * Sends a named custom event and its parameters as a log report.
     */
    public void postRequest(final String event, final Map<String, Object> parameters,
                            final INetworkListener listener) {
        userRequester.reportCustomLog(event, parameters, listener);
    }

    public void sendGameEvent(OrderLogInfo info, INetworkListener listener) {
        userRequester.reportOrder(info, listener);
    }

    public void sendLoginRequest(CreateRoleLogInfo info, INetworkListener listener) {
        userRequester.reportCreateRole(info, listener);
    }

    public void sendInstallEvent(ActiveLogInfo info, INetworkListener listener) {
        userRequester.reportActive(info, listener);
    }

    //////各渠道帐号（即第三方帐号）登录
    public void sendPayRequest(OtherLoginInfo info, INetworkListener listener) {
        // Forwards to the account API as a login with a third-party platform account.
        orderRequester.loginWithOtherPlatform(info, listener);
    }

    //SDK账号登录
    public void sendOrderRequest(LoginInfo info, INetworkListener listener) {
        // Forwards to the account API's login, not to the order API.
        orderRequester.login(info, listener);
    }

    //SDK账号注册
    public void sendOrderStatusRequest(LoginInfo info, INetworkListener listener) {
        orderRequester.register(info, listener);
    }


    //手机号绑定发送验证码
    public void sendAuthRequest(String recipientsType, String gameId, String mobile, INetworkListener listener) {
        orderRequester.sendMobileSmsCode(recipientsType, gameId, mobile, listener);
    }

    //手机号绑定校验验证码
    public void sendBindRequest(String recipientsType, String gameId, String mobile, String code,
                                INetworkListener listener) {
        orderRequester.verifyMobileSmsCode(recipientsType, gameId, mobile, code, listener);
    }

    //重置密码发送验证码
    public void sendTokenRequest(String mobile, INetworkListener listener) {
        orderRequester.sendResetPasswordSms(mobile, listener);
    }

    public void sendPhoneBindRequest(String session, String password, String password1,
                                     INetworkListener listener) {
        orderRequester.resetPasswordBySms(session, password, password1, listener);

    }

    public void sendAccountRequest(String mobile, String session, INetworkListener listener) {
        orderRequester.sendSmsCodeWithSession(mobile, session, listener);

    }

    public void sendRegisterRequest(String code, String session, String loginType,
                                    INetworkListener listener) {
        orderRequester.verifySmsWithSession(code, session, loginType, listener);
    }

    //游戏账号用户实名认证
    public void sendRoleRequest(String gameId, String username, String idcard, String userId,
                                INetworkListener listener) {
        orderRequester.certifyRealName(gameId, username, idcard, userId, listener);
    }

    //密码修改
    public void sendQueryRequest(String username, String old_pwd, String new_pwd,
                                 INetworkListener listener) {
        orderRequester.changePassword(username, old_pwd, new_pwd, listener);
    }


    //获取订单id
    public void sendSdkRequest(PayOrderInfo info, INetworkListener listener) {
        // Forwards to the order API to obtain an order id.
        pluginRequester.requestOrderId(info, listener);
    }


    //应用宝SDK支付成功通知
    public void sendExitRequest(YsdkNotifyInfo info, INetworkListener listener) {
        pluginRequester.notifyYsdkPayment(info, listener);
    }

    //平台统一发起支付请求
    public void sendSdkCallback(PayOrderInfo info, INetworkListener listener) {
        pluginRequester.requestPayOrder(info, listener);
    }

    //测试用通知订单支付成功
    public void sendNoticeRequest(String descriptionStr, INetworkListener listener) {
        pluginRequester.testPay(descriptionStr, listener);
    }


    //获取app相关配置
    public void sendUserRequest(String gameId, String packageId, INetworkListener listener) {
        // SZSDK.fetchServerConfig sends this request, and a successful response goes to
        // saveServerConfig.
        userRequester.getTrackingConfig(gameId, packageId, listener);
    }

    //获取提供的服务配置
    public void sendUserBindRequest(String gameId, String packageId, INetworkListener listener) {
        userRequester.getConfigService(gameId, packageId, listener);
    }

    /**
     * One AccountFlagsInfo is reused, so each save overwrites it in place.
     */
    public void saveServerConfig(JSONObject json) {
        if (appConfig == null) {
            appConfig = new AccountFlagsInfo();
        }

        // getString throws when a key is absent or null. Fields are set in order, so if package_id
        // is missing, app_key and game_id are already updated and both flags keep their earlier
        // values. The error is only printed.
        try {
            appConfig.setThirdText(json.getString("app_key"));
            appConfig.setFirstText(json.getString("game_id"));
            appConfig.setSecondText(json.getString("package_id"));
            // Flags match exact strings after coercion, so a numeric 0 reads as "0". FlagTwo is
            // true only for is_online "0", and FlagOne is true only for is_popup_auth "1".
            appConfig.setFlagTwo("0".equals(json.getString("is_online")));
            appConfig.setFlagOne("1".equals(json.getString("is_popup_auth")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a server config has been saved at least once.
     */
    public AccountFlagsInfo getAppConfig() {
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
