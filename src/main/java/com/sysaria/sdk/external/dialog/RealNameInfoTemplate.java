/*
 * Shows the already verified real name and ID card number of the current account, with a close
 * button as its only action. The values are read once in bindView from the login plugin's account
 * info. onShow does nothing, so the page reflects that info as it stood when the view was bound.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;
import android.widget.TextView;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.model.ExtraInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;

/**
 * 实名注册提交成功的页面
 */
public class RealNameInfoTemplate extends DialogTemplate implements View.OnClickListener{
    UserCenterDialog userCenterDialog;
    private TextView nameView;
    private TextView cardNoView;

    public RealNameInfoTemplate() {

    }

    @Override
    public void bindView(View root, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog)dialog;
        nameView = (TextView) root.findViewById(ResourceHelper.getViewId("tv_name"));
        cardNoView = (TextView) root.findViewById(ResourceHelper.getViewId("tv_card_no"));
        ExtraInfo extraInfo = SZSDK.getInstance().getLoginPlugin().getAccountInfo();
        // With no account info, the two text views keep whatever text the layout gives them.
        if(extraInfo!=null){
            nameView.setText(extraInfo.getRealName());
            cardNoView.setText(extraInfo.getCardNo());
        }
        View close = root.findViewById(ResourceHelper.getViewId("fl_close"));
        close.setOnClickListener(this);
    }

    @Override
    public void onShow() {

    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_has_real_auth");
    }

    @Override
    public void release() {
        userCenterDialog = null;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired, so this is the sole branch.
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            userCenterDialog.dismiss();
        }
    }
}
