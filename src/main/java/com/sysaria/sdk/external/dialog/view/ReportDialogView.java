package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for a dialog showing title, content, tip and footer text.
 */
public interface ReportDialogView extends ExternalBaseDialog {

    void showTitle(String title);

    void showContent(String content);

    void showTip(String tip);

    void showFooter(String footer);
}
