package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract with the same four text slots as the report dialog view.
 */
public interface TipDialogView extends ExternalBaseDialog {

    void showTitle(String title);

    void showContent(String content);

    void showTip(String tip);

    void showFooter(String footer);
}
