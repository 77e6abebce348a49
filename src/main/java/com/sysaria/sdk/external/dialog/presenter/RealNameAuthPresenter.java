/*
 * Submits a name and identity number for real-name certification of the logged-in user, signing
 * the request with the user's uid and token, and reports the result to the registered
 * ConfirmDialogView.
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
import com.sysaria.sdk.external.dialog.view.ConfirmDialogView;

import org.json.JSONObject;

public class RealNameAuthPresenter extends ValueHolder<ConfirmDialogView> {
    SdkDataManager dataManager;

    public RealNameAuthPresenter() {
        this.dataManager = SZSDK.getInstance().getSdkDataManager();
    }

    public void realNameAuth(String name, String idcard) {
        SZUserInfo suserInfo = SysaRiaSDK.getInstance().getUserInfo();
        String userId = suserInfo.getUid();
        String token = suserInfo.getToken();
        dataManager.certifyRealName(name, idcard, userId, token, new INetworkListener() {
            @Override
            public void onFinished(JSONObject object) {
                SGameLog.i("realNameAuth onFinished:" + object.toString());
                // These locals shadow the method parameters, so the view receives the name and
                // identity values the server returns in NICK_NAME and IDENTITY_ID, not the ones
                // submitted.
                String name = JsonUtils.getString(object, "NICK_NAME");
                String idcard = JsonUtils.getString(object, "IDENTITY_ID");
                if (get() != null) {
                    get().onRealNameAuthSuccess(name, idcard);
                }
            }

            @Override
            public void onError(String error) {
                SGameLog.i("realNameAuth onError:" + error);
                if (get() != null) {
                    get().onRealNameAuthFail(error);
                }
            }
        });
    }
}
