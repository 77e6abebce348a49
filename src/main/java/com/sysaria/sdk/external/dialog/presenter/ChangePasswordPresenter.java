/*
 * Submits a password change for a named account through SdkDataManager and reports the outcome to
 * the registered ChangePasswordCallback, doing nothing beyond logging when no callback is
 * registered.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.ChangePasswordCallback;

import org.json.JSONObject;

public class ChangePasswordPresenter extends ValueHolder<ChangePasswordCallback> {
    SdkDataManager dataManager;

    public ChangePasswordPresenter() {
        this.dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void changePassword(final String username, String oldPassword, final String newPassword) {
        dataManager.changePassword(username, oldPassword, newPassword, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("changePassword onFinished:" + object.toString());
                // On success, the username and new password the caller passed in are echoed back
                // rather than values from the response; both are final so the anonymous listener
                // can capture them.
                if (get() != null) {
                    get().onChangeSuccess(username, newPassword);
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("changePassword onError:" + error);
                if (get() != null) {
                    get().onChangeFail(error);
                }
            }
        });
    }
}
