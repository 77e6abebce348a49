/*
 * Shows the change-password form inside a UserCenterDialog, with three password fields that each
 * have a show/hide toggle, a link to the forget-password template, and a confirm button.
 * submitChange checks the fields, then passes the stored login user name and both passwords to
 * ChangePasswordPresenter, which is created in onShow, so onShow must come first. The presenter
 * answers through onChangeSuccess or onChangeFail. Both log an analytics event and hide the
 * loading indicator. On success the new password is written to preferences under "loginPassword"
 * and the dialog closes.
 */
package com.sysaria.sdk.external.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.util.PreferenceUtil;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.ChangePasswordCallback;
import com.sysaria.sdk.external.dialog.presenter.ChangePasswordPresenter;
import com.sysaria.sdk.external.util.ToastUtils;
import com.sysaria.sdk.external.resource.ResourceHelper;

/**
 * 修改密码布局
 */
public class ChangePasswordDialogView extends DialogTemplate implements View.OnClickListener, ChangePasswordCallback {

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText renewPasswordInput;
    /**
     * True while that field shows plain text; each flag changes together with its eye icon and its
     * field's transformation method.
     */
    private boolean oldPwdVisible;
    private boolean newPwdVisible;
    private boolean renewPwdVisible;
    private ImageView showOldPwdIcon;
    private ImageView showNewPwdIcon;
    private ImageView showRenewPwdIcon;
    private Button confirmButton;
    private ChangePasswordPresenter changePwdPresenter;
    private UserCenterDialog userCenterDialog;

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_change_password");
    }

    @Override
    public void bindView(View view, BaseDialog userCenterDialog) {
        // The cast requires a UserCenterDialog host; any other BaseDialog throws
        // ClassCastException.
        this.userCenterDialog = (UserCenterDialog) userCenterDialog;
        confirmButton = (Button)view.findViewById(ResourceHelper.getViewId("btn_confirm"));
        oldPasswordInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_old_password"));
        newPasswordInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_new_password"));
        renewPasswordInput = (EditText) view.findViewById(ResourceHelper.getViewId("edt_renew_password"));
        showOldPwdIcon = (ImageView) view.findViewById(ResourceHelper.getViewId("iv_show_pwd"));
        showNewPwdIcon = (ImageView) view.findViewById(ResourceHelper.getViewId("iv_show_new_pwd"));
        showRenewPwdIcon = (ImageView) view.findViewById(ResourceHelper.getViewId("iv_show_re_new_pwd"));
        view.findViewById(ResourceHelper.getViewId("fl_close")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("fl_show_pwd")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("fl_show_new_pwd")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("fl_show_re_new_pwd")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("tv_contact")).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        getPresenter();
    }

    /**
     * Lazily creates the presenter once and registers this view as its callback; repeated calls
     * reuse it.
     */
    public ValueHolder getPresenter() {
        if (changePwdPresenter == null) {
            changePwdPresenter = new ChangePasswordPresenter();
            changePwdPresenter.set(this);
        }
        return changePwdPresenter;
    }

    @Override
    public void release() {
        if (changePwdPresenter != null) {
            changePwdPresenter.clear();
        }
        userCenterDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitChange();
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            // The close, contact and toggle branches use userCenterDialog without a null check, so
            // they assume release has not run yet.
            userCenterDialog.dismiss();
        }
        else if (v.getId() == ResourceHelper.getViewId("tv_contact")) {
            // Replaces this content with the forget-password template inside the same host dialog.
            userCenterDialog.switchTemplate(DialogTemplateType.FORGET_PASSWORD_LAYOUT);
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            // Each toggle flips its flag. A visible field goes back to
            // PasswordTransformationMethod (masked with dots) and a masked one switches to
            // HideReturnsTransformationMethod (plain text), with the icon changed to match.
            if (oldPwdVisible) {
                oldPwdVisible = false;
                showOldPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
                oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            else {
                oldPwdVisible = true;
                showOldPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
                oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_show_new_pwd")) {
            if (newPwdVisible) {
                newPwdVisible = false;
                showNewPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
                newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            else {
                newPwdVisible = true;
                showNewPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
                newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_show_re_new_pwd")) {
            if (renewPwdVisible) {
                renewPwdVisible = false;
                showRenewPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
                renewPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            else {
                renewPwdVisible = true;
                showRenewPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
                renewPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Trimmed values are used both for checking and for sending, so surrounding spaces never reach
     * the presenter. Only the new password is checked for format; the old one just has to be
     * non-empty.
     */
    private void submitChange() {
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String renewPassword = renewPasswordInput.getText().toString().trim();
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_password_nil"));
        }
        else if (!InputValidator.isValidPassword(newPassword)){
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_password"));
        }
        else if (!newPassword.equals(renewPassword)) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_password_not_same"));
        }
        else {
            if (userCenterDialog != null) {
                userCenterDialog.showLoading();
            }
            // The attempt event is logged before the request, so every attempt that passes the
            // checks is counted whatever the outcome.
            SysaRiaSDK.getInstance().trackEvent("changePassword", null);
            changePwdPresenter.changePassword(getLoggedInUserName(), oldPassword, newPassword);
        }
    }

    @Override
    public void onChangeSuccess(String username, String password) {
        SysaRiaSDK.getInstance().trackEvent("changePasswordSuccess", null);
        if (userCenterDialog != null) {
            // Stores the password the presenter reports, overwriting the saved login password.
            PreferenceUtil.put(userCenterDialog.getActivity(), "loginPassword", password);
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_change_pwd_success"));
            userCenterDialog.dismissLoading();
            userCenterDialog.dismiss();
        }
    }

    @Override
    public void onChangeFail(String message) {
        SysaRiaSDK.getInstance().trackEvent("changePasswordFail", null);
        if (userCenterDialog != null) {
            ToastUtils.showToast(userCenterDialog.getActivity(), message);
            userCenterDialog.dismissLoading();
        }
    }

    /**
     * Reads "loginUserName" from preferences through the host's activity, so it needs
     * userCenterDialog to still be set.
     */
    public String getLoggedInUserName() {
        return (String) PreferenceUtil.get(userCenterDialog.getActivity(), "loginUserName", "");
    }
}
