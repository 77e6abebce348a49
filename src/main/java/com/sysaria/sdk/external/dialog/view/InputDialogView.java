package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for the login result.
 */
public interface InputDialogView extends ExternalBaseDialog {

    void onLoginFail(String message);

    void onLoginSuccess(String username, String password);
}
