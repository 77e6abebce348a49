/*
 * Performs the two SMS steps of resetting a forgotten password: requesting a reset code for the
 * username, then submitting that code with the new password. Results reach the registered
 * MessageDialogView only when get() is non-null; otherwise they are just logged.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.MessageDialogView;

import org.json.JSONObject;

public class ForgetPasswordPresenter extends ValueHolder<MessageDialogView> {
    SdkDataManager dataManager;

    public ForgetPasswordPresenter() {
        this.dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void sendCode(final String username) {
        dataManager.sendResetPasswordSms(username, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("sendCode onFinished:" + object.toString());
                // The response body is only logged, and the view receives an empty message.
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

    public void forgetPassword(final String username, String code, final String newPassword) {
        dataManager.resetPasswordBySms(username, code, newPassword, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("forgetPwd onFinished:" + object.toString());
                // Success returns the caller's own username and new password, so the view can
                // decide whether to update a stored password.
                if (get() != null) {
                    get().onResetPasswordSuccess(username, newPassword);
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("forgetPwd onError:" + error);
                if (get() != null) {
                    get().onResetPasswordFail(error);
                }
            }
        });
    }
}
