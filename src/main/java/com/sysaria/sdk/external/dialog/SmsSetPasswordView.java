/*
 * Runs the SMS-based password reset step of the user center dialog. The user enters the code they
 * received and a new password, the inputs are checked locally, and ForgetPasswordPresenter sends
 * the reset request. bindView must run first to capture the dialog and the fields, and onShow
 * creates the presenter that the confirm button uses. The presenter answers through the
 * MessageDialogView callbacks, which hide the loading indicator. On success they also update the
 * saved password when the reset account is the stored login account, then close the dialog.
 */
package com.sysaria.sdk.external.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.util.PreferenceUtil;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.view.MessageDialogView;
import com.sysaria.sdk.external.dialog.presenter.ForgetPasswordPresenter;
import com.sysaria.sdk.external.util.ToastUtils;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class SmsSetPasswordView extends DialogTemplate implements View.OnClickListener, MessageDialogView {
    private EditText passwordField;
    private EditText codeField;
    private ImageView showPwdIcon;
    /**
     * Tracks whether the new password is shown as plain text; it starts false to match the masked
     * state, and only the fl_show_pwd toggle flips it.
     */
    private boolean passwordVisible;
    UserCenterDialog userCenterDialog;
    private ForgetPasswordPresenter presenter;

    @Override
    public void bindView(View rootView, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog) dialog;
        passwordField = (EditText) rootView.findViewById(ResourceHelper.getViewId("edt_password"));
        codeField = (EditText) rootView.findViewById(ResourceHelper.getViewId("edt_code"));
        showPwdIcon = (ImageView) rootView.findViewById(ResourceHelper.getViewId("iv_show_pwd"));
        rootView.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);
        rootView.findViewById(ResourceHelper.getViewId("btn_confirm")).setOnClickListener(this);
        rootView.findViewById(ResourceHelper.getViewId("fl_show_pwd")).setOnClickListener(this);
    }

    @Override
    public void onShow() {
        getPresenter();
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_sms_set_pwd");
    }

    /**
     * Creates the presenter on the first call and registers this view with it; later calls return
     * the same instance, so showing the screen again doesn't build a second presenter.
     */
    public ValueHolder getPresenter() {
        if (presenter == null) {
            presenter = new ForgetPasswordPresenter();
            presenter.set(this);
        }
        return presenter;
    }

    @Override
    public void release() {
        // Clears the presenter's hold on this view and drops the dialog reference; the result
        // callbacks check userCenterDialog for null, so a response that arrives later leaves the
        // UI alone.
        if (presenter != null) {
            presenter.clear();
        }
        this.userCenterDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            userCenterDialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        } else if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitPasswordChange();
        } else if (v.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            // Each tap switches between masked input (PasswordTransformationMethod) and plain text
            // (HideReturnsTransformationMethod) and swaps the eye icon to match.
            if (passwordVisible) {
                passwordVisible = false;
                showPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordVisible = true;
                showPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
                passwordField.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }
        }
    }

    private void submitPasswordChange() {
        // The account being reset comes from the dialog's extra data, not from a field on this
        // screen.
        String username = userCenterDialog.getExtraData();
        String codeText = codeField.getText().toString().trim();
        String passwordText = passwordField.getText().toString().trim();
        // Checks run in order: code present, then password present, then password format. The
        // first failure shows its toast and returns before any request is sent. Both values are
        // trimmed, so input of only spaces counts as empty.
        if (codeText.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_code_nil"));
            return;
        }
        if (passwordText.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_password_nil"));
            return;
        }
        if (!InputValidator.isValidPassword(passwordText)) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_password"));
            return;
        }
        // Either result callback dismisses the loading indicator shown here.
        if (userCenterDialog != null) {
            userCenterDialog.showLoading();
        }
        presenter.forgetPassword(username, codeText, passwordText);
    }

    @Override
    public void onResetPasswordSuccess(String username, String newPassword) {
        if (userCenterDialog != null) {
            // The remembered password is overwritten only when the reset account matches the
            // stored login user name, so a reset for a different account leaves the saved
            // credentials untouched.
            if (username != null && username.equals(getLoginUserName())) {
                PreferenceUtil.put(userCenterDialog.getActivity(), "loginPassword", newPassword);
            }
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_change_pwd_success"));
            // Loading is dismissed before the dialog itself closes.
            userCenterDialog.dismissLoading();
            userCenterDialog.dismiss();
        }
    }

    @Override
    public void onResetPasswordFail(String error) {
        if (userCenterDialog != null) {
            ToastUtils.showToast(userCenterDialog.getActivity(), error);
            userCenterDialog.dismissLoading();
        }

    }

    /**
     * This screen has no send-code action in onClick, so these callbacks have nothing to update.
     */
    @Override
    public void onSendCodeSuccess(String message) {
        // no-op
    }

    @Override
    public void onSendCodeFail(String error) {
        // no-op
    }

    /**
     * Reads the user name saved under loginUserName; userCenterDialog must be set, because its
     * activity supplies the preferences context.
     */
    public String getLoginUserName() {
        return (String) PreferenceUtil.get(userCenterDialog.getActivity(), "loginUserName", "");
    }
}
