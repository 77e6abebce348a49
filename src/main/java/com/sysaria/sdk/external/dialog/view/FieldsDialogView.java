package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

/**
 * View contract for a dialog showing a header and a key, value and hint field.
 */
public interface FieldsDialogView extends ExternalBaseDialog {

    void showHeader(String title);

    void showFields(String key, String value, String hint);

}
