package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for a dialog showing a title plus a message with an input hint.
 */
public interface InputDialogView extends ExternalBaseDialog {

    void showTitle(String title);

    void showMessage(String message, String hint);
}
