package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.LoginInfo;
import com.sysaria.sdk.external.model.OtherLoginInfo;

/**
 * Arguments map by position. For example, sendMobileSmsCode sends its first argument as mobile_num
 * and its second as login_account, and verifySmsWithSession sends picNum as session_id and
 * verifyNum as verify_code. The parameter names in the implementation do not change this.
 */
public interface AccountApi {


    /**
     * 登录接口
     * @param loginInfo
     * @param listener
     */
    void login(LoginInfo loginInfo , INetworkListener listener);

    /**
     * 注册接口
     * @param loginInfo
     * @param listener
     */
    void register(LoginInfo loginInfo ,INetworkListener listener);

    /**
     * 第三方登陆
     * @param otherLoginInfo
     * @param listener
     */
    void loginWithOtherPlatform(OtherLoginInfo otherLoginInfo , INetworkListener listener);

    /** 发送重置密码短信
     * @param account 账号
     */
    void sendResetPasswordSms(String account, INetworkListener listener);

    /***
     * 带验证码的短信发送接口
     * @param account
     * @param piccode
     * @param listener
     */
    void sendSmsCodeWithSession(String account , String piccode  ,INetworkListener listener );

    /**
     *  不带验证码的发送短信接口
     * @param mobileNum
     * @param account
     * @param piccode
     * @param listener
     */
    void sendMobileSmsCode(String mobileNum,String account, String piccode ,INetworkListener listener);


    /**
     * 不带验证码的短信验证接口
     * @param mobileNum
     * @param account
     * @param piccode
     * @param smscode
     * @param listener
     */
    void verifyMobileSmsCode(String mobileNum ,String account , String piccode ,String smscode, INetworkListener listener);

    /**
     * 短信重置密码
     * @param account
     * @param verifyNum
     * @param password
     * @param listener
     */
    void resetPasswordBySms(String account, String verifyNum, String password, INetworkListener listener);

    /**
     * 实名认证
     * @param nickName
     * @param idcard
     * @param account
     * @param listener
     */
    void certifyRealName(String nickName , String idcard , String account , String piccode ,INetworkListener listener);

    /**
     * 短信验证
     * @param account
     * @param picNum
     * @param verifyNum
     * @param listener
     */
    void verifySmsWithSession(String account, String picNum, String verifyNum, INetworkListener listener);

    /**
     * 修改密码
     * @param account
     * @param password
     * @param newPassWord
     * @param listener
     */
    void changePassword(String account, String password, String newPassWord, INetworkListener listener);
}
