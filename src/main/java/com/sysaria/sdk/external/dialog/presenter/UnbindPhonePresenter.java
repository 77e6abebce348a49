/*
 * Performs the two SMS requests for removing the bound phone: sending a code, then verifying it.
 * Neither call takes a phone number; both identify the account only by the logged-in user's uid
 * and token, read afresh from the SDK's user info each time. Results go to the registered
 * TipDialogView and are only logged when none is registered.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.TipDialogView;

import org.json.JSONObject;

public class UnbindPhonePresenter extends ValueHolder<TipDialogView> {
    SdkDataManager dataManager;

    public UnbindPhonePresenter() {
        this.dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void sendCode() {
        SZUserInfo suserInfo = SysaRiaSDK.getInstance().getUserInfo();
        String userId = suserInfo.getUid();
        String token = suserInfo.getToken();
        dataManager.sendSmsCodeWithSession(userId, token, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("sendCode onFinished:" + object.toString());
                if (get() != null) {
                    get().onSendCodeSuccess("");
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("sendCode onError:" + error);
                if (get() != null) {
                    get().onSendCodeFail(error);
                }
            }
        });
    }

    public void unbindPhone(String code) {
        SZUserInfo suserInfo = SysaRiaSDK.getInstance().getUserInfo();
        String userId = suserInfo.getUid();
        String token = suserInfo.getToken();
        dataManager.verifySmsWithSession(userId, token, code, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("unbindPhone onFinished:" + object.toString());
                // The view is told of success with an empty message; the response body is only
                // logged.
                if (get() != null) {
                    get().onUnbindSuccess("");
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("unbindPhone onError:" + error);
                if (get() != null) {
                    get().onUnbindFail(error);
                }
            }
        });
    }
}
