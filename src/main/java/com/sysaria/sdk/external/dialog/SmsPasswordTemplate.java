/*
 * Runs the first step of SMS password recovery, where the user enters a username and requests a
 * verification code. onShow creates ForgetPasswordPresenter and prefills the username from the
 * dialog's extra data, falling back to the saved login name. Confirm validates the username,
 * stores it back into the extra data, shows loading and calls presenter.sendCode.
 * onSendCodeSuccess switches the dialog to the SET_SMS_PWD template, while onSendCodeFail shows
 * the message and lets the user retry. Back returns to login, and the contact row switches to
 * FORGET_PASSWORD_LAYOUT.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.util.PreferenceUtil;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.view.MessageDialogView;
import com.sysaria.sdk.external.dialog.presenter.ForgetPasswordPresenter;
import com.sysaria.sdk.external.resource.ResourceHelper;
import com.sysaria.sdk.external.util.ToastUtils;

/**
 * 获取短信验证码
 */
public class SmsPasswordTemplate extends DialogTemplate implements View.OnClickListener,MessageDialogView {

    UserCenterDialog userCenterDialog;
    private ForgetPasswordPresenter presenter;
    private EditText usernameInput;
    private TextView sendCodeView;
    private Button confirmButton;
    private EditText passwordInput;


    @Override
    public void bindView(View root, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog)dialog;
        usernameInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_username"));
        passwordInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_password"));
        // Prefilled here already, but onShow sets the field again with a fallback to the saved
        // username.
        usernameInput.setText(userCenterDialog.getExtraData());

        View backView = root.findViewById(ResourceHelper.getViewId("fl_back"));
        backView.setOnClickListener(this);

        sendCodeView = (TextView) root.findViewById(ResourceHelper.getViewId("tv_send_code"));
        sendCodeView.setOnClickListener(this);

        confirmButton = (Button) root.findViewById(ResourceHelper.getViewId("btn_confirm"));
        confirmButton.setOnClickListener(this);

        View customer = root.findViewById(ResourceHelper.getViewId("ll_contact"));
        customer.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        getPresenter();
        // Extra data, stored on the dialog rather than on this template, wins over the saved login
        // name, so returning to this page keeps the last username submitted.
        String username = userCenterDialog.getExtraData() != null ? userCenterDialog.getExtraData() : getSavedUsername();
        usernameInput.setText(username);
        usernameInput.setSelection(username.length());
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_sms_get_pwd");
    }

    public ValueHolder getPresenter() {
        if (presenter == null) {
            presenter = new ForgetPasswordPresenter();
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

    /**
     * When disabled, the button is grayed out and keeps its text; when enabled, it gets the normal
     * background and its text resets to text_send.
     */
    private void updateConfirmButton(boolean enable){
        confirmButton.setEnabled(enable);
        confirmButton.setBackgroundResource(enable?ResourceHelper.getDrawableId("rgsdk_button_confirm_selector"):ResourceHelper.getDrawableId("rgsdk_gray_shape"));
        if(enable){
            confirmButton.setText(ResourceHelper.getString("text_send"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            userCenterDialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }
        else if (v.getId() == ResourceHelper.getViewId("ll_contact")) {
            userCenterDialog.switchTemplate(DialogTemplateType.FORGET_PASSWORD_LAYOUT);
        }
        else if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            String username = usernameInput.getText().toString().trim();
            // Only the username is checked here: empty first, then its format via InputValidator.
            if (username.isEmpty()) {
                ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_username_nil"));
            }
            else if (!InputValidator.isValidUsername(username)) {
                ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_username"));
            }
            else {
                if(userCenterDialog!=null){
                    userCenterDialog.showLoading();
                    // Saved on the dialog so the next template and any return to this page see the
                    // same username.
                    userCenterDialog.setExtraData(username);
                }
                presenter.sendCode(username);
                // 请求期间禁用按钮
                updateConfirmButton(false);
            }
        }
    }

    public String getSavedUsername(){
        return  (String) PreferenceUtil.get(userCenterDialog.getActivity(),"loginUserName","");
    }

    @Override
    public void onResetPasswordSuccess(String username, String password) {

    }

    @Override
    public void onResetPasswordFail(String message) {
    }

    @Override
    public void onSendCodeSuccess(String message) {
        // The button is enabled again before the switch, so it is usable if the user comes back to
        // this page.
        updateConfirmButton(true);
        userCenterDialog.switchTemplate(DialogTemplateType.SET_SMS_PWD);
        userCenterDialog.dismissLoading();
    }

    @Override
    public void onSendCodeFail(String message) {
        // Re-enabling happens before the null check, so the button recovers even after the dialog
        // reference has been released.
        updateConfirmButton(true);
        if(userCenterDialog!=null){
            ToastUtils.showToast(userCenterDialog.getActivity(), message);
            userCenterDialog.dismissLoading();
        }
    }
}
