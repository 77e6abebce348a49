package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for binding a phone: sending the SMS code and the bind.
 */
public interface ReportDialogView extends ExternalBaseDialog {

    void onBindSuccess(String phone);

    void onBindFail(String message);

    void onSendCodeSuccess(String message);

    void onSendCodeFail(String message);
}
