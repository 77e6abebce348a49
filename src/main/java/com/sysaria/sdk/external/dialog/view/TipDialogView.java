package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for unbinding the phone: sending the SMS code and the unbind.
 */
public interface TipDialogView extends ExternalBaseDialog {

    void onUnbindSuccess(String message);

    void onUnbindFail(String message);

    void onSendCodeSuccess(String message);

    void onSendCodeFail(String message);
}
