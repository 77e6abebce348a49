package com.sysaria.sdk.external.dialog.view;

import com.sysaria.sdk.external.holder.ExternalBaseDialog;
import com.sysaria.sdk.external.model.CountLabelInfo;

import java.util.List;

/**
 * View contract for the customer-service info: the contacts and the service time.
 */
public interface ListDialogView extends ExternalBaseDialog {

    void onCustomerInfoFail(String message);

    void onCustomerInfoLoaded(List<CountLabelInfo> contacts, String serviceTime);
}
