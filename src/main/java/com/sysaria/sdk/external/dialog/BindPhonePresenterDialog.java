/*
 * Shows the bind-phone form inside a UserCenterDialog: bindView wires the phone and code inputs
 * and the three buttons, and onShow creates the countdown handler and the BindPhonePresenter that
 * the click handlers use without null checks, so onShow must run before any click. Clicks check
 * the input, then pass it to the presenter, which answers through the ReportDialogView callbacks.
 * A successful code send starts a 60-second countdown, driven by message 100 on CountdownHandler,
 * that keeps the send button disabled. release clears the presenter, drops the host dialog and
 * cancels pending ticks.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysaria.sdk.util.InputValidator;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkInitHelper;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.dialog.view.ReportDialogView;
import com.sysaria.sdk.external.dialog.presenter.BindPhonePresenter;
import com.sysaria.sdk.external.util.ToastUtils;
import com.sysaria.sdk.external.model.ExtraInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.lang.ref.WeakReference;

/**
 * 绑定手机号码dialog
 */
public class BindPhonePresenterDialog extends DialogTemplate implements View.OnClickListener, ReportDialogView {

    private EditText phoneInput;
    private EditText codeInput;
    private Button sendButton;
    /**
     * Seconds left before the code can be sent again; onSendCodeSuccess resets it to 60 and
     * tickCountdown decrements it once per tick.
     */
    private int countdownSeconds = 60;
    BindPhonePresenter bindPhonePresenter;
    UserCenterDialog userCenterDialog;
    /**
     * Created in onShow; release and tickCountdown use it without a null check.
     */
    CountdownHandler countdownHandler;

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_bind_phone");
    }

    @Override
    public void bindView(View view, BaseDialog userCenterDialog) {
        // The cast requires the host to be a UserCenterDialog; any other BaseDialog throws
        // ClassCastException here.
        this.userCenterDialog = (UserCenterDialog) userCenterDialog;
        // The phone field is the layout view with id "edt_username", and the code field is the one
        // with id "edt_password".
        phoneInput = (EditText)view.findViewById(ResourceHelper.getViewId("edt_username"));
        codeInput = (EditText)view.findViewById(ResourceHelper.getViewId("edt_password"));
        view.findViewById(ResourceHelper.getViewId("fl_close")).setOnClickListener(this);
        sendButton = (Button)view.findViewById(ResourceHelper.getViewId("btn_send_code"));
        sendButton.setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("btn_confirm")).setOnClickListener(this);
    }

    @Override
    public void onShow() {
        countdownHandler = new CountdownHandler(this);
        getPresenter();
    }

    /**
     * Creates the presenter only once and registers this view with it through set, so later calls
     * return the same instance.
     */
    public ValueHolder getPresenter() {
        if (bindPhonePresenter == null) {
            bindPhonePresenter = new BindPhonePresenter();
            bindPhonePresenter.set(this);
        }
        return bindPhonePresenter;
    }

    @Override
    public void release() {
        if (bindPhonePresenter != null) {
            bindPhonePresenter.clear();
        }
        userCenterDialog = null;
        // Cancels queued ticks so the handler stops calling tickCountdown after release; the weak
        // reference alone would not stop them while this object is still reachable.
        countdownHandler.removeMessages(100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            userCenterDialog.dismiss();
        }
        else if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitBind();
        }
        else if (v.getId() == ResourceHelper.getViewId("btn_send_code")) {
            String phone = phoneInput.getText().toString().trim();
            // The empty check comes first, so blank input shows the "nil" message and not the
            // invalid-format one.
            if (phone.isEmpty()) {
                ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_phone_nil"));
            }
            else if (!InputValidator.isValidPhone(phone)) {
                ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_phone"));
            }
            else {
                bindPhonePresenter.sendCode(phone);
                // Disabled as soon as the request goes out, so repeat taps can't send again; the
                // button comes back through onSendCodeFail or when the countdown ends.
                setSendButtonEnabled(false);
            }
        }
    }

    /**
     * Checks run in order: phone empty, code empty, then phone format. The code is only checked
     * for being non-empty, and the loading indicator shows only once every check passes.
     */
    private void submitBind() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_phone_nil"));
        }
        else if (code.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_code_nil"));
        }
        else if (!InputValidator.isValidPhone(phone)){
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_invalid_phone"));
        }
        else {
            if (userCenterDialog != null) {
                userCenterDialog.showLoading();
            }
            bindPhonePresenter.bindPhone(phone, code);
        }
    }

    private void setSendButtonEnabled(boolean enable) {
        sendButton.setEnabled(enable);
        // Turning the button off leaves its text alone, so tickCountdown can write the remaining
        // seconds on it.
        sendButton.setBackgroundResource(enable ? ResourceHelper.getDrawableId("rgsdk_button_confirm_selector") : ResourceHelper.getDrawableId("rgsdk_gray_shape"));
        if (enable) {
            sendButton.setText(ResourceHelper.getString("text_send"));
        }
    }

    /**
     * Example: after a send, countdownSeconds is 60. The first tick makes it 59, shows "59S" and
     * posts message 100 for 1000 ms later. The tick that brings it to 0 re-enables the button and
     * restores the send text, so "59S" down to "1S" are shown.
     */
    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            setSendButtonEnabled(true);
            // Clears any tick that is still queued, so the re-enabled button is not relabelled.
            countdownHandler.removeMessages(100);
        }
        else {
            sendButton.setText(countdownSeconds + "S");
            countdownHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    @Override
    public void onBindSuccess(String phone) {
        // Does nothing after release nulls the host. Otherwise it saves the phone in the cached
        // account info, sets the SDK's bound-phone flag, and closes the dialog.
        if (userCenterDialog != null) {
            userCenterDialog.dismissLoading();
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_bind_phone_success"));
            ExtraInfo info = SZSDK.getInstance().getLoginPlugin().getAccountInfo();
            if (info != null) {
                info.setPhone(phone);
            }
            SdkInitHelper sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
            if (sdkInitHelper != null) {
                sdkInitHelper.setBindPhone(true);
            }
            userCenterDialog.dismiss();
        }
    }

    @Override
    public void onBindFail(String message) {
        if (userCenterDialog != null) {
            ToastUtils.showToast(userCenterDialog.getActivity(), message);
            userCenterDialog.dismissLoading();
        }
    }

    @Override
    public void onSendCodeSuccess(String message) {
        // Resetting here makes each new send start a full countdown; the first decrement runs at
        // once, not after a delay.
        countdownSeconds = 60;
        tickCountdown();
    }

    @Override
    public void onSendCodeFail(String message) {
        // Restores the button that onClick disabled, so the user can retry.
        setSendButtonEnabled(true);
        if (userCenterDialog != null) {
            ToastUtils.showToast(userCenterDialog.getActivity(), message);
        }
    }

    /**
     * Keeps only a weak reference to the dialog, so queued messages don't keep it alive; a tick
     * for a collected dialog is dropped.
     */
    static class CountdownHandler extends Handler {

        WeakReference<BindPhonePresenterDialog> ref;
        CountdownHandler(BindPhonePresenterDialog dialog) {
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhonePresenterDialog dialog = ref.get();
            switch (msg.what) {
                case 100:
                    if (dialog != null) {
                        dialog.tickCountdown();
                    }
                    break;
            }
        }
    }
}
