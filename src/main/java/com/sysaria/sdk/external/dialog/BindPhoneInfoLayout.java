/*
 * Shows the logged-in account's phone number inside a UserCenterDialog and lets the user close the
 * dialog or move to the unbind-phone screen. bindView wires the views and reads account info from
 * the login plugin, onClick relies on the dialog reference stored there, and release clears that
 * reference.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;
import android.widget.TextView;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.model.ExtraInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class BindPhoneInfoLayout extends DialogTemplate implements View.OnClickListener {
    UserCenterDialog dialog;

    private TextView phoneText;
    private TextView unbindText;

    @Override
    public void bindView(View view, BaseDialog baseDialog) {
        // The host is cast to UserCenterDialog, so any other BaseDialog throws a
        // ClassCastException here.
        this.dialog = (UserCenterDialog) baseDialog;
        this.phoneText = (TextView) view.findViewById(ResourceHelper.getViewId("tv_phone"));
        this.unbindText = (TextView) view.findViewById(ResourceHelper.getViewId("tv_unbind"));
        View closeView = view.findViewById(ResourceHelper.getViewId("fl_close"));
        ExtraInfo extraInfo = SZSDK.getInstance().getLoginPlugin().getAccountInfo();
        // With no account info, the phone text keeps whatever the layout supplies.
        if (extraInfo != null) {
            this.phoneText.setText(extraInfo.getPhone());
        }
        closeView.setOnClickListener(this);
        this.unbindText.setOnClickListener(this);
    }

    @Override
    public void reset() {
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_bind_info");
    }

    @Override
    public void release() {
        this.dialog = null;
    }

    @Override
    public void onClick(View view) {
        // IDs are resolved by name on every click and must match the names used in bindView.
        if (view.getId() == ResourceHelper.getViewId("fl_close")) {
            this.dialog.dismiss();
        } else if (view.getId() == ResourceHelper.getViewId("tv_unbind")) {
            this.dialog.switchTemplate(DialogTemplateType.UNBIND_PHONE);
        }
    }
}
