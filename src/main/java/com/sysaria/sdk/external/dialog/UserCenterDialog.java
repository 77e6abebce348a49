/*
 * Single dialog that hosts a series of account screens (login, register, passwords, phone binding,
 * real-name checks and account switching), each a DialogTemplate that supplies its own layout and
 * binds itself to this dialog. The first screen comes from the argument Bundle, and switchTemplate
 * later swaps the content view in place instead of opening another dialog. Templates are built
 * lazily and cached by their type code, so returning to a screen reuses the same object, and
 * onDestroy releases every cached template.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.DialogViewHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserCenterDialog extends BaseDialog implements View.OnClickListener {

    private DialogTemplate currentTemplate;
    private DialogTemplateType dialogType;
    /**
     * Free-form string that templates can store and read back through setExtraData and
     * getExtraData.
     */
    private String extraData;
    /**
     * Set in onCreate from the initial type only; switching screens does not change it.
     */
    private boolean loginLayout;
    /**
     * Set true when the dialog starts on the register screen or leaves it through switchTemplate;
     * this class never sets it back to false.
     */
    private boolean registerMode;
    /**
     * Keyed by DialogTemplateType.getType(); it is created in onCreate and nulled in onDestroy, so
     * getTemplate works only between those two calls.
     */
    private Map<Integer, DialogTemplate> templateCache = null;

    public static UserCenterDialog newInstance(DialogTemplateType dialogTemplateType) {
        Bundle args = new Bundle();
        args.putSerializable("dialogType", dialogTemplateType);
        UserCenterDialog fragment = new UserCenterDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogType = (DialogTemplateType) getArguments().getSerializable("dialogType");
        loginLayout = dialogType == DialogTemplateType.LOGIN_LAYOUT;
        templateCache = new HashMap<>();
        currentTemplate = getTemplate(dialogType);
        if (dialogType == DialogTemplateType.REGISTER_LAYOUT) {
            registerMode = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the current template, not from getLayoutId(); bindView runs before
        // reset, the same order switchTemplate uses.
        View view = LayoutInflater.from(getActivity()).inflate(currentTemplate.getLayoutId(), null);
        currentTemplate.bindView(view, this);
        currentTemplate.reset();
        return view;
    }

    public void switchTemplate(DialogTemplateType requestedType) {
        // Does nothing when the requested screen is already showing, or when the fragment has no
        // activity or no Dialog.
        if (this.dialogType != requestedType && getActivity() != null && getDialog() != null) {
            // The old type is checked before it is overwritten, so registerMode records that the
            // register screen was left.
            if (this.dialogType == DialogTemplateType.REGISTER_LAYOUT) {
                registerMode = true;
            }
            this.dialogType = requestedType;
            this.currentTemplate = getTemplate(this.dialogType);
            View view = LayoutInflater.from(getActivity()).inflate(this.currentTemplate.getLayoutId(), null);
            // Replaces the whole content view; the previous template's views are dropped, but its
            // object stays in the cache.
            getDialog().setContentView(view);
            this.currentTemplate.bindView(view, this);
            this.currentTemplate.reset();
        }
    }

    public void showLoading() {
        SZSDK.getInstance().showLoadingDialog(getActivity());
    }

    public void dismissLoading() {
        SZSDK.getInstance().dismissLoadingDialog();
    }

    @Override
    public int getLayoutId() {
        // Not used by onCreateView, which inflates the current template's layout instead.
        return -1;
    }

    @Override
    public void bindViews(DialogViewHolder dialogViewHolder, BaseDialog baseDialog) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        this.currentTemplate = null;
        this.dialogType = null;
        SGameLog.i("UserCenterDialog onDestroy");
        // Each cached template is released before the map is cleared and nulled.
        Iterator it = this.templateCache.keySet().iterator();
        while (it.hasNext()) {
            this.templateCache.get(it.next()).release();
        }
        this.templateCache.clear();
        this.templateCache = null;
        super.onDestroy();
    }

    public DialogTemplate getTemplate(DialogTemplateType dialogTemplateType) {
        // Example: the first request for BIND_PHONE_INFO builds a BindPhoneInfoLayout and caches
        // it under its type code, and later requests return that same instance.
        DialogTemplate template = this.templateCache.get(dialogTemplateType.getType());
        if (template == null) {
            switch (dialogTemplateType) {
                case REGISTER_LAYOUT:
                    template = new RegisterTemplate();
                    break;
                case LOGIN_LAYOUT:
                    template = new LoginTemplate();
                    break;
                case USER_CENTER_LAYOUT:
                    template = new UserCenterView();
                    break;
                case FORGET_PASSWORD_LAYOUT:
                    template = new ForgetPasswordDialogView();
                    break;
                case CHANGE_PASSWORD_LAYOUT:
                    template = new ChangePasswordDialogView();
                    break;
                case UNBIND_PHONE:
                    template = new UnbindPhoneView();
                    break;
                case SET_SMS_PWD:
                    template = new SmsSetPasswordView();
                    break;
                case GET_SMS_PWD:
                    template = new SmsPasswordTemplate();
                    break;
                case BIND_PHONE_INFO:
                    template = new BindPhoneInfoLayout();
                    break;
                case BIND_PHONE:
                    template = new BindPhonePresenterDialog();
                    break;
                case SWITCH_ACCOUNT:
                    template = new LogoutTemplate();
                    break;
                case REAL_NAME_AUTH:
                    template = new RealAuthTemplate();
                    break;
                case REAL_NAME_AUTH_INFO:
                    template = new RealNameInfoTemplate();
                    break;
            }
            this.templateCache.put(dialogTemplateType.getType(), template);
        }
        return template;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtraData() {
        return this.extraData;
    }

    /**
     * Reflects the initial screen only, because loginLayout is never updated after onCreate.
     */
    public boolean isLoginTemplate() {
        return this.loginLayout;
    }

}
