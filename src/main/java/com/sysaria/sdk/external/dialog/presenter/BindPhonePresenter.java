/*
 * Sends the two requests for binding a phone number to the logged-in account: first an SMS code to
 * the given number, then verification of that code. Each request is signed with the current user's
 * uid and token. Results go back to the registered ReportDialogView; when get() returns null, the
 * result is only logged. bindPhone submits the code the user received, so sendCode comes first.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.util.JsonUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.ReportDialogView;

import org.json.JSONObject;

public class BindPhonePresenter extends ValueHolder<ReportDialogView> {
    SdkDataManager dataManager;

    public BindPhonePresenter() {
        this.dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void sendCode(final String phone) {
        // Reads uid and token on every call, so a user must be logged in, and the request carries
        // the current session rather than one captured when the presenter was built.
        SZUserInfo suserInfo = SysaRiaSDK.getInstance().getUserInfo();
        String userId = suserInfo.getUid();
        String token = suserInfo.getToken();
        dataManager.sendMobileSmsCode(phone, userId, token, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("sendCode onFinished:" + object.toString());
                // The view receives an empty success message; the response body is only logged.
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

    public void bindPhone(final String phone, String code) {
        SZUserInfo suserInfo = SysaRiaSDK.getInstance().getUserInfo();
        String userId = suserInfo.getUid();
        String token = suserInfo.getToken();
        dataManager.verifyMobileSmsCode(phone, userId, token, code, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("bindPhone onFinished:" + object.toString());
                // Reports the number the server returns in PHONE as the bound phone, rather than
                // the number that was submitted.
                String boundPhone = JsonUtils.getString(object, "PHONE");
                if (get() != null) {
                    get().onBindSuccess(boundPhone);
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("bindPhone onError:" + error);
                if (get() != null) {
                    get().onBindFail(error);
                }
            }
        });
    }
}
