package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for a dialog with title, labelled message and two buttons.
 */
public interface MessageDialogView extends ExternalBaseDialog {

    void showTitle(String title);

    void showMessage(String label, String message);

    void showLeftButton(String title);

    void showRightButton(String title);
}
