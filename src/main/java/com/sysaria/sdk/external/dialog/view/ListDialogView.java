package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;
import com.sysaria.sdk.external.model.CountLabelInfo;

import java.util.List;

/**
 * View contract for a dialog showing a title and a list of count-labelled items.
 */
public interface ListDialogView extends ExternalBaseDialog {

    void showTitle(String title);

    void showItems(List<CountLabelInfo> items, String defaultId);
}
