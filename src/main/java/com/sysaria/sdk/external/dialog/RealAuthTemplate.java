/*
 * Collects a real name and an ID card number, checks them locally and submits them through
 * RealNameAuthPresenter, which answers via onRealNameAuthSuccess or onRealNameAuthFail. bindView
 * binds the inputs and buttons, onShow creates the presenter, and onClick either closes the dialog
 * or runs submitRealAuth. On success the verified name and card number are written into the login
 * plugin's account info. The SDK init helper is then marked as authenticated before the dialog
 * closes.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;
import android.widget.EditText;

import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkInitHelper;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.view.ConfirmDialogView;
import com.sysaria.sdk.external.dialog.presenter.RealNameAuthPresenter;
import com.sysaria.sdk.external.model.ExtraInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;
import com.sysaria.sdk.external.util.ToastUtils;

/**
 * 实名信息提交页面
 */
public class RealAuthTemplate extends DialogTemplate implements View.OnClickListener, ConfirmDialogView {

    UserCenterDialog userCenterDialog;
    RealNameAuthPresenter presenter;
    private EditText nameInput;
    private EditText cardInput;

    @Override
    public void bindView(View root, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog)dialog;
        // The name and card inputs reuse the layout ids edt_username and edt_password.
        nameInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_username"));
        cardInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_password"));

        View close = root.findViewById(ResourceHelper.getViewId("fl_close"));
        close.setOnClickListener(this);

        View enterButton = root.findViewById(ResourceHelper.getViewId("btn_confirm"));
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        // Creates the presenter that submitRealAuth calls without a null check, so the page must
        // be shown before confirm is pressed.
        getPresenter();
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_real_auth");
    }

    public ValueHolder getPresenter() {
        if (presenter == null) {
            presenter = new RealNameAuthPresenter();
            presenter.set(this);
        }
        return presenter;
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.clear();
        }
        userCenterDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            //关闭
            userCenterDialog.dismiss();
        }
        else if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitRealAuth();
        }
    }

    private void submitRealAuth(){
        String name = nameInput.getText().toString().trim();
        String cardNo = cardInput.getText().toString().trim();
        // Checks stop at the first failure: empty name, then empty card number, then card format
        // via InputValidator. Only input that passes all three shows the loading view and is
        // submitted.
        if (name.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_name_nil"));
        } else if (cardNo.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_card_nil"));
        } else if(!InputValidator.isValidCardNo(cardNo)){
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_card"));
        }else{
            if(userCenterDialog!=null){
                userCenterDialog.showLoading();
            }
            presenter.realNameAuth(name,cardNo);
        }
    }

    @Override
    public void onRealNameAuthSuccess(String name, String cardNo) {
        userCenterDialog.dismissLoading();
        if(userCenterDialog!=null){
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_real_auth_success"));
            // Storing the values on the cached account info is what lets RealNameInfoTemplate
            // display them later; a null account info skips only this step.
            ExtraInfo extraInfo = SZSDK.getInstance().getLoginPlugin().getAccountInfo();
            if(extraInfo!=null){
                extraInfo.setRealName(name);
                extraInfo.setCardNo(cardNo);
            }
            SdkInitHelper initHelper = SZSDK.getInstance().getSdkInitHelper();
            if(initHelper!=null){
                initHelper.setAuth(true);
            }
            userCenterDialog.dismiss();
        }
    }

    @Override
    public void onRealNameAuthFail(String message) {
        // The page stays open with its input, so the user can correct it and submit again.
        if(userCenterDialog!=null){
            ToastUtils.showToast(userCenterDialog.getActivity(), message);
            userCenterDialog.dismissLoading();
        }
    }
}
