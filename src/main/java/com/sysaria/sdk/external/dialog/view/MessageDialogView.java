package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for resetting a forgotten password with an SMS code: sending the code and the reset.
 */
public interface MessageDialogView extends ExternalBaseDialog {

    void onResetPasswordFail(String message);

    void onResetPasswordSuccess(String username, String password);

    void onSendCodeSuccess(String message);

    void onSendCodeFail(String message);
}
