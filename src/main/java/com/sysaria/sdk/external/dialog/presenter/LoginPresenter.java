/*
 * Logs a user in with a name and password through the login plugin and reports the outcome both to
 * the registered InputDialogView and to the SDK-wide login callback.
 */
package com.sysaria.sdk.external.dialog.presenter;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.InputDialogView;

public class LoginPresenter extends ValueHolder<InputDialogView> {
    public void login(final String username, final String password) {
        SZSDK.getInstance().getLoginPlugin().startUserLogin(username, password, 2, new IPluginCallback() {

            @Override
            public void onFinished(int resultCode, String msg) {
                SGameLog.i("login onFinished:" + msg);
                // Only result code 10000 counts as success; every other code takes the failure
                // path, with the plugin's message as the error.
                if (resultCode == 10000) {
                    onLoginSuccess();
                } else {
                    onLoginError(msg);
                }
                // The global login callback gets the same code and message after the view has been
                // told, whichever path was taken; it is skipped when none is set.
                IPluginCallback callback = SZSDK.getInstance().getLoginCallback();
                if(callback != null)callback.onFinished(resultCode,msg);
            }

            public void onLoginSuccess() {
                if (get() != null) {
                    get().onLoginSuccess(username, password);
                }
            }

            public void onLoginError(String error) {
                SGameLog.i("login onError:" + error);
                if (get() != null) {
                    get().onLoginFail(error);
                }
            }
        });
    }
}
