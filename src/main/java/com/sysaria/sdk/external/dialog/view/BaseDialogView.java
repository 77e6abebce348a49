/*
 * Marker view contract that adds no methods to ExternalBaseDialog.
 */
package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;

public interface BaseDialogView extends ExternalBaseDialog {


}
