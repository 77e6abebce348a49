/*
 * Shows the account home of the user center dialog: the current user's name, buttons that lead to
 * the login or change-password screens, and a back button that closes the dialog. onShow fills in
 * the name from the SDK's user info and hides buttons according to the login plugin's login type,
 * so it must run after bindView has looked up the views. The presenter is created lazily and is
 * dropped on release, so a later show builds a fresh one.
 */
package com.sysaria.sdk.external.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.view.BaseDialogView;
import com.sysaria.sdk.external.dialog.presenter.UserCenterPresenter;
import com.sysaria.sdk.external.resource.ResourceHelper;

public class UserCenterView extends DialogTemplate implements View.OnClickListener, BaseDialogView {
    private UserCenterDialog userCenterDialog;
    private TextView usernameText;
    private Button changePasswordButton;
    private Button loginButton;
    private Button registerButton;
    private int loginType;
    public UserCenterPresenter presenter;
    private SZUserInfo userInfo;

    @Override
    public void bindView(View rootView, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog) dialog;
        this.loginButton = (Button) rootView.findViewById(ResourceHelper.getViewId("btn_login"));
        this.changePasswordButton = (Button) rootView.findViewById(ResourceHelper.getViewId("btn_change_password"));
        this.registerButton = (Button) rootView.findViewById(ResourceHelper.getViewId("btn_register"));
        this.usernameText = (TextView) rootView.findViewById(ResourceHelper.getViewId("tv_username"));
        rootView.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.changePasswordButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
    }

    @Override
    public void onShow() {
        userInfo = SysaRiaSDK.getInstance().getUserInfo();
        if (userInfo != null) {
            // Falls back to the uid when the username is empty; with no user info at all, the
            // label keeps its layout text.
            if (!TextUtils.isEmpty(userInfo.getUsername())) {
                usernameText.setText(userInfo.getUsername());
            } else {
                usernameText.setText(userInfo.getUid());
            }
        }
        loginType = SZSDK.getInstance().getLoginPlugin().getUserLoginType();
        // Login type 1 hides the change-password button, type 2 hides the register button, and any
        // other value hides both.
        if (loginType == 1) {
            changePasswordButton.setVisibility(View.GONE);
        } else if (loginType == 2) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.GONE);
            changePasswordButton.setVisibility(View.GONE);
        }
        getPresenter();
    }

    public ValueHolder getPresenter() {
        if (this.presenter == null) {
            this.presenter = new UserCenterPresenter();
            this.presenter.set(this);
        }
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_usercenter_1");
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.clear();
        }
        userCenterDialog = null;
        // Nulling the presenter makes the next getPresenter call create and register a new one.
        presenter = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("btn_change_password")) {
            userCenterDialog.switchTemplate(DialogTemplateType.CHANGE_PASSWORD_LAYOUT);
        } else if (v.getId() == ResourceHelper.getViewId("btn_login")) {
            userCenterDialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        } else if (v.getId() == ResourceHelper.getViewId("btn_register")) {
        } else if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            userCenterDialog.dismiss();
        }
    }
}
