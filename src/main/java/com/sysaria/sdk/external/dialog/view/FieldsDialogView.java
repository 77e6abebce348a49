/*
 * Register outcome callbacks: a failure message, or the new account's username, password and id.
 */
package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for the register result.
 */
public interface FieldsDialogView extends ExternalBaseDialog {

    void onRegisterFail(String message);

    void onRegisterSuccess(String username, String password, String accountId);

}
