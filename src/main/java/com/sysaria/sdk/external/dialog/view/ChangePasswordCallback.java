/*
 * Success hands back the username and new password; failure hands back only a message to show.
 */
package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for the change-password result.
 */
public interface ChangePasswordCallback extends ExternalBaseDialog {

    void onChangeSuccess(String username, String password);

    void onChangeFail(String message);
}
