/*
 * Runs the account registration page of the user center dialog. bindView prefills a random
 * username and password and makes the password visible; onShow creates the presenter. The confirm
 * button runs submitRegister, which validates locally, records a register event and hands off to
 * RegisterPresenter. onRegisterSuccess logs the new account in at once through the login plugin;
 * that login's result closes the dialog and is forwarded to the SDK login callback. onRegisterFail
 * records a failure event and keeps the page open, and back returns to the login template.
 */
package com.sysaria.sdk.external.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.view.FieldsDialogView;
import com.sysaria.sdk.external.dialog.presenter.RegisterPresenter;
import com.sysaria.sdk.external.pay.SZLoginPlugin;
import com.sysaria.sdk.external.resource.ResourceHelper;
import com.sysaria.sdk.external.util.ToastUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏用户注册
 */
public class RegisterTemplate extends DialogTemplate implements View.OnClickListener,FieldsDialogView {
    private RegisterPresenter presenter;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText rePasswordInput;
    private ImageView showPwdIcon;
    private TextView protocolView;
    private Button confirmButton;
    /**
     * Starts false; the togglePasswordVisibility call at the end of bindView flips it to true, so
     * the page opens with the password in plain text.
     */
    private boolean passwordVisible;
    private UserCenterDialog userCenterDialog;

    @Override
    public void bindView(View root, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog)dialog;
        protocolView = (TextView) root.findViewById(ResourceHelper.getViewId("tv_register_protocol"));
        confirmButton = (Button) root.findViewById(ResourceHelper.getViewId("btn_confirm"));
        usernameInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_username"));
        passwordInput = (EditText) root.findViewById(ResourceHelper.getViewId("edt_password"));
        rePasswordInput = (EditText)root.findViewById(ResourceHelper.getViewId("edt_re_password"));
        showPwdIcon = (ImageView) root.findViewById(ResourceHelper.getViewId("iv_show_pwd"));

        // The suggested username is AD followed by eight random digits, for example AD plus
        // 04718263 gives AD04718263.
        String name = "AD"+randomDigits(8);
        usernameInput.setText(name);

        // The suggested password is two uppercase letters then six digits, for example KQ plus
        // 305918 gives KQ305918. The confirm field is not prefilled, so the user must type this
        // password again to pass the match check.
        String pass = randomUpperLetters(2)+randomDigits(6);
        passwordInput.setText(pass);

        View backView = root.findViewById(ResourceHelper.getViewId("fl_back"));
        View showPwdView = root.findViewById(ResourceHelper.getViewId("fl_show_pwd"));
        backView.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);

        togglePasswordVisibility();
    }

    @Override
    public void onShow() {
        getPresenter();
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_register");
    }

    public ValueHolder getPresenter() {
        if (presenter == null) {
            presenter = new RegisterPresenter();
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
     * Builds the string one character at a time, each drawn uniformly by SecureRandom from the ten
     * digits; a length of 0 yields an empty string.
     */
    private String randomDigits(int length){
        String base="0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Same scheme as randomDigits, drawn from the 26 uppercase letters A to Z.
     */
    private String randomUpperLetters(int length){
        String base="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random = new SecureRandom();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            // 注册
            submitRegister();
        }
        else if (v.getId() == ResourceHelper.getViewId("tv_register_protocol")) {
            // 用户协议
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            // Leaves the entered data behind and returns to the login page in the same dialog.
            userCenterDialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        }
        else if (v.getId() == ResourceHelper.getViewId("fl_show_pwd")) {
            togglePasswordVisibility();
        }
    }

    /**
     * Flips passwordVisible and sets the icon and transformation to match: visible uses
     * HideReturnsTransformationMethod, masked uses PasswordTransformationMethod. Only the first
     * password field is affected.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordVisible=false;
            showPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_unchecked"));
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else {
            passwordVisible=true;
            showPwdIcon.setImageResource(ResourceHelper.getDrawableId("rgsdk_pwd_checked"));
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    private void submitRegister() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String repassword = rePasswordInput.getText().toString().trim();
        // Checks stop at the first failure: empty username or password, username format, password
        // format, then equality with the retyped password, with all values trimmed.
        if (username.isEmpty() || password.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_username_pwd_nil"));
        }
        else if (!InputValidator.isValidUsername(username)) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_username"));
        }
        else if (!InputValidator.isValidPassword(password)) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_password"));
        }
        else if (!password.equals(repassword)) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_password_not_same"));
        }else {
            if(userCenterDialog!=null){
                userCenterDialog.showLoading();
            }
            // The register event is tracked once validation passes and before the request is sent,
            // so it counts attempts rather than outcomes.
            SysaRiaSDK.getInstance().trackEvent("register",null);
            presenter.register(userCenterDialog.getActivity(), username, password);
        }
    }

    @Override
    public void onRegisterSuccess(String username, String password,String accountId) {
        // The success event carries the new accountId and is tracked even when the dialog has
        // already been released.
        Map<String,Object> params = new HashMap<>();
        params.put("accountId",accountId);
        SysaRiaSDK.getInstance().trackEvent("registerSuccess",params);
        if(userCenterDialog!=null){
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_register_success"));
            //注册成功去登录
            SZLoginPlugin plugin = SZSDK.getInstance().getLoginPlugin();
            // The loading view from submitRegister stays up until this login finishes. Whatever
            // code the login returns, the dialog is closed, and the code and message go on
            // unchanged to the SDK login callback when one is set.
            plugin.startUserLogin(username,password,2, new IPluginCallback() {
                @Override
                public void onFinished(int code, String msg) {
                    userCenterDialog.dismissLoading();
                    userCenterDialog.dismiss();
                    IPluginCallback callback = SZSDK.getInstance().getLoginCallback();
                    if(callback!=null){
                        callback.onFinished(code,msg);
                    }
                }
            });
        }
    }

    @Override
    public void onRegisterFail(String message) {
        // The fail event is tracked before the null check, so it is recorded even after release.
        SysaRiaSDK.getInstance().trackEvent("registerFail",null);
        if(userCenterDialog!=null){
            ToastUtils.showToast(userCenterDialog.getActivity(), message);
            userCenterDialog.dismissLoading();
        }
    }
}
