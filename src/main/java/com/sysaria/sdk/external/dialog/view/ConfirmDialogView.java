package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for the real-name check result.
 */
public interface ConfirmDialogView extends ExternalBaseDialog {

    void onRealNameAuthFail(String message);

    void onRealNameAuthSuccess(String name, String cardNo);
}
