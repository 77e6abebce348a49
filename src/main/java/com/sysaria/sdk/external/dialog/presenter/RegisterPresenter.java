/*
 * Registers a new account. buildRegisterRequest packs the chosen name and password, along with the
 * device code, SDK version, package id and game id, into a LoginInfo, and SdkDataManager sends it.
 * The result reaches the registered FieldsDialogView, carrying the server's LOGIN_ACCOUNT value
 * alongside the submitted credentials.
 */
package com.sysaria.sdk.external.dialog.presenter;

import android.content.Context;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.util.DeviceUtils;
import com.sysaria.sdk.util.JsonUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.FieldsDialogView;
import com.sysaria.sdk.external.model.LoginInfo;

import org.json.JSONObject;

public class RegisterPresenter extends ValueHolder<FieldsDialogView> {
    SdkDataManager dataManager;

    public RegisterPresenter() {
        this.dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void register(Context context, final String username, final String password) {
        dataManager.register(buildRegisterRequest(context, username, password), new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("register onFinished:" + object.toString());
                String loginAccount = JsonUtils.getString(object, "LOGIN_ACCOUNT");
                // The view gets both the username that was requested and the account name the
                // server reports.
                if (get() != null) {
                    get().onRegisterSuccess(username, password, loginAccount);
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("register onError:" + error);
                if (get() != null) {
                    get().onRegisterFail(error);
                }
            }
        });
    }

    private LoginInfo buildRegisterRequest(Context context, String username, String password) {
        SdkBaseInfo info = SZSDK.getInstance().getSdkBaseInfo();

        LoginInfo request = new LoginInfo();
        request.setLoginAccount(username);
        request.setPassword(password);
        request.setDeviceCode(DeviceUtils.getDeviceCode(context));
        request.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        request.setPackageId(info.getPackageId());
        // If the game id doesn't parse as an integer, the stack trace is printed and the request
        // goes out without a game id being set.
        try {
            request.setGameId(Integer.valueOf(info.getGameId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
}
