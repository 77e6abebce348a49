package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for a dialog showing a header and a titled detail block.
 */
public interface ConfirmDialogView extends ExternalBaseDialog {

    void showHeader(String header);

    void showDetail(String title, String content);
}
