/*
 * Turns each account call into a flat parameter map, picks an endpoint, and posts it through the
 * shared postRequest helper. Login, register, third-party login, real-name certification and
 * password change go under userUrl; all SMS send and verify calls go to /sms_send or /sms_verify
 * under mobileApiUrl, told apart by the mobile_refe value "0", "1" or "2". No method returns
 * anything: each outcome reaches the caller's listener through a ResponseCallback. The class has
 * no fields, so calls share no state.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.util.CollectionUtil;
import com.sysaria.sdk.external.model.LoginInfo;
import com.sysaria.sdk.external.model.OtherLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关API的具体实现
 */
public class AccountApiImpl implements AccountApi {
    /**
     * Reads six fields from loginInfo, so a null loginInfo throws NullPointerException before any
     * request is built. gameId and packageId are ints and are boxed into the map, so unset ones go
     * out as 0.
     */
    @Override
    public void login(LoginInfo loginInfo, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", loginInfo.getGameId());
        params.put("password", loginInfo.getPassword());
        params.put("login_account", loginInfo.getLoginAccount());
        params.put("device_code", loginInfo.getDeviceCode());
        params.put("sdk_version", loginInfo.getSdkVersion());
        params.put("package_id", loginInfo.getPackageId());
        String url = UrlBuilder.buildUrl(ApiUrls.userUrl, "/login");
        postRequest(url, params, listener);
    }

    /**
     * Builds exactly the same six-key map as login; only the /register path differs.
     */
    @Override
    public void register(LoginInfo loginInfo, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", loginInfo.getGameId());
        params.put("password", loginInfo.getPassword());
        params.put("login_account", loginInfo.getLoginAccount());
        params.put("device_code", loginInfo.getDeviceCode());
        params.put("sdk_version", loginInfo.getSdkVersion());
        params.put("package_id", loginInfo.getPackageId());
        String url = UrlBuilder.buildUrl(ApiUrls.userUrl, "/register");
        postRequest(url, params, listener);
    }

    @Override
    public void sendMobileSmsCode(String mobileNum, String account, String piccode, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_refe", "0"); /* 不需要图片验证码的地方填 0 */
        params.put("mobile_num", mobileNum);
        params.put("session_id", piccode);
        params.put("login_account", account);
        String url = UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_send");
        postRequest(url, params, listener);
    }

    /**
     * Mirrors the four keys of sendMobileSmsCode and adds verify_code, but posts to /sms_verify
     * instead of /sms_send.
     */
    @Override
    public void verifyMobileSmsCode(String mobile, String account, String piccode, String sms, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_refe", "0");  /* 不需要图片验证码的地方填 0 */
        params.put("mobile_num", mobile);
        params.put("session_id", piccode);
        params.put("login_account", account);
        params.put("verify_code", sms);
        String url = UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_verify");
        postRequest(url, params, listener);
    }

    /**
     * Sends only mobile_refe "2" and login_account; no phone number or session_id is included.
     */
    @Override
    public void sendResetPasswordSms(String loginAccount, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_refe", "2"); /* 带图片验证码2， 不需要图片验证码的地方填 0 */
        params.put("login_account", loginAccount);
        String url = UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_send");
        postRequest(url, params, listener);
    }

    /**
     * Shares mobile_refe "2" with sendResetPasswordSms and posts to /sms_verify, so one request
     * carries both the SMS code and the new password.
     */
    @Override
    public void resetPasswordBySms(String loginAccount, String sms, String newPwd, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_refe", "2");  /* 带图片验证码2， 不需要图片验证码的地方填 0 */
        params.put("login_account", loginAccount);
        params.put("verify_code", sms);
        params.put("password", newPwd);
        String url = UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_verify");
        postRequest(url, params, listener);
    }

    /**
     * Uses mobile_refe "1" with session_id and account, but unlike sendMobileSmsCode it sends no
     * phone number.
     */
    @Override
    public void sendSmsCodeWithSession(String account, String piccode, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_refe", "1"); /* 带图片验证码1， 不需要图片验证码的地方填 0 */
        params.put("session_id", piccode);
        params.put("login_account", account);
        String url = UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_send");
        postRequest(url, params, listener);
    }

    /**
     * The interface names the second parameter picNum; here it is piccode, sent as session_id
     * beside the same mobile_refe "1" as sendSmsCodeWithSession.
     */
    @Override
    public void verifySmsWithSession(String account, String piccode, String smscode, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_refe", "1");  /* 带图片验证码1， 不需要图片验证码的地方填 0 */
        params.put("session_id", piccode);
        params.put("login_account", account);
        params.put("verify_code", smscode);
        String url = UrlBuilder.buildUrl(ApiUrls.mobileApiUrl, "/sms_verify");
        postRequest(url, params, listener);
    }

    /**
     * Posts to userUrl rather than mobileApiUrl, yet carries mobile_refe "1" and session_id like
     * the picture-code SMS calls. The argument order (name, idCard, account, piccode) matches the
     * interface's (nickName, idcard, account, piccode).
     */
    @Override
    public void certifyRealName(String name, String idCard, String account, String piccode, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_refe", "1");
        params.put("session_id", piccode);//图片验证码
        params.put("login_account", account);//登录账号
        params.put("identity_id", idCard);//身份证号
        params.put("nick_name", name);//姓名
        String url = UrlBuilder.buildUrl(ApiUrls.userUrl, "/certification");
        postRequest(url, params, listener);
    }

    /**
     * Old and new passwords go in one request: the old one under password, the new one under
     * new_password.
     */
    @Override
    public void changePassword(String loginAccount, String oldPwd, String newPwd, INetworkListener listener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("new_password", newPwd);
        params.put("password", oldPwd);//旧密码
        params.put("login_account", loginAccount);//登录账号
        String url = UrlBuilder.buildUrl(ApiUrls.userUrl, "/change_password");
        postRequest(url, params, listener);
    }


    /**
     * Copies all nine OtherLoginInfo fields under snake_case keys; its three int ids are boxed, so
     * unset ones are sent as 0.
     */
    @Override
    public void loginWithOtherPlatform(OtherLoginInfo info, INetworkListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", info.getGameId());
        params.put("package_id", info.getPackageId());
        params.put("game_server_id", info.getGameServerId());
        params.put("code", info.getCode());
        params.put("channel_label", info.getChannelLabel());
        params.put("device_code", info.getDeviceCode());
        params.put("sdk_version", info.getSdkVersion());
        params.put("open_id", info.getOpenId());
        params.put("ext", info.getExt());
        String url = UrlBuilder.buildUrl(ApiUrls.userUrl, "/other_login_v1");
        postRequest(url, params, listener);
    }


    /**
     * The one exit point for all eleven methods: it encodes the map into one string, attaches
     * RequestParams.commonParams(), and wraps the listener in a new ResponseCallback per call. A
     * change to encoding or common params here affects every account request.
     */
    private void postRequest(String url, Map<String, Object> param, INetworkListener listener) {
        String data = CollectionUtil.encode(param);
        HttpClient.getInstance().send(url, RequestParams.commonParams(), data, new ResponseCallback(listener));
    }
}
