/*
 * Game-facing SDK contract in which init comes first, because it is the only place the
 * SZSDKCallback is registered. login, logout and switchAccount take no callback, and their
 * outcomes match the login and logout methods of that callback. pay and exit take their own
 * callbacks per call. updateRoleInfo passes role data, with isCreate marking a newly created role.
 */
package com.sysaria.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.sysaria.sdk.base.callback.SZExitCallback;
import com.sysaria.sdk.base.callback.SZPaymentCallback;
import com.sysaria.sdk.base.callback.SZSDKCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;

import java.util.Map;

/**
 * SDK对游戏提供的接口
 */
public interface IGameSDK {

    void init(Activity activity, SZSDKCallback callback);

    void login(Activity activity);

    boolean hasLogin(Context context);

    void updateRoleInfo(boolean isCreate, SZRoleInfo roleInfo);

    void pay(Activity activity, SZOrderInfo orderInfo, SZPaymentCallback paymentCallback);

    void logout(Activity activity);

    void exit(Activity activity, SZExitCallback exitCallback);

    void switchAccount(Activity activity);

    void userCenter(Activity activity);

    void trackEvent(String eventName, Map<String, Object> eventParams);
}
