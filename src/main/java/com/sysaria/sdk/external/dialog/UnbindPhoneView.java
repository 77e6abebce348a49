/*
 * Drives the screen that removes the phone number bound to the logged-in account. The user
 * requests an SMS code, waits out a resend countdown, enters the code and confirms.
 * UnbindPhonePresenter makes both requests using the session and reports back through the
 * TipDialogView callbacks. The countdown runs on CountdownHandler, which is created in onShow and
 * posts message 100 once a second, and release removes those messages. On success the cached
 * account phone and the bind-phone flag are cleared, so the SDK's cached state shows the account
 * as unbound.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkInitHelper;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.holder.ValueHolder;
import com.sysaria.sdk.external.dialog.view.TipDialogView;
import com.sysaria.sdk.external.dialog.presenter.UnbindPhonePresenter;
import com.sysaria.sdk.external.util.ToastUtils;
import com.sysaria.sdk.external.model.ExtraInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.lang.ref.WeakReference;

public class UnbindPhoneView extends DialogTemplate implements View.OnClickListener, TipDialogView {
    private EditText codeField;
    private TextView countdownText;
    UserCenterDialog userCenterDialog;
    CountdownHandler countdownHandler;
    private UnbindPhonePresenter presenter;
    /**
     * Seconds left before a code can be resent; reset to 60 each time a send succeeds.
     */
    private int countdownSeconds = 60;

    @Override
    public void bindView(View rootView, BaseDialog dialog) {
        userCenterDialog = (UserCenterDialog) dialog;
        codeField = (EditText) rootView.findViewById(ResourceHelper.getViewId("edt_password"));
        View closeButton = rootView.findViewById(ResourceHelper.getViewId("fl_close"));
        rootView.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        countdownText = (TextView) rootView.findViewById(ResourceHelper.getViewId("tv_send_code"));
        countdownText.setOnClickListener(this);
        rootView.findViewById(ResourceHelper.getViewId("btn_confirm")).setOnClickListener(this);
    }

    @Override
    public void onShow() {
        countdownHandler = new CountdownHandler(this);
        getPresenter();
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_unbind_phone");
    }

    public ValueHolder getPresenter() {
        if (presenter == null) {
            presenter = new UnbindPhonePresenter();
            presenter.set(this);
        }
        return presenter;
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.clear();
        }
        this.userCenterDialog = null;
        // Removes any pending tick so the countdown stops after release; countdownHandler exists
        // only once onShow has run.
        countdownHandler.removeMessages(100);
    }

    /**
     * Disabling leaves the text alone so the countdown can write its seconds there; enabling
     * restores the send label along with the active background.
     */
    private void setSendButtonEnabled(boolean enabled) {
        countdownText.setEnabled(enabled);
        countdownText.setBackgroundResource(enabled ? ResourceHelper.getDrawableId("rgsdk_button_confirm_selector") : ResourceHelper.getDrawableId("rgsdk_gray_shape"));
        if (enabled) countdownText.setText(ResourceHelper.getString("text_send"));
    }

    /**
     * Called once when a send succeeds, then again for each delivered message 100. Starting from
     * 60, the first call shows 59S at once, and each later call lowers the count a second after
     * the previous one. The call that reaches 0, about 59 seconds in, re-enables the button
     * instead of scheduling another tick.
     */
    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            setSendButtonEnabled(true);
            countdownHandler.removeMessages(100);
        } else {
            countdownText.setText(countdownSeconds + "S");
            countdownHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            userCenterDialog.dismiss();
        } else if (v.getId() == ResourceHelper.getViewId("fl_back")) {
            userCenterDialog.switchTemplate(DialogTemplateType.BIND_PHONE_INFO);
        } else if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitUnbind();
        } else if (v.getId() == ResourceHelper.getViewId("tv_send_code")) {
            // The button is disabled at once so it can't be tapped again while the request is in
            // flight; onSendCodeFail re-enables it and onSendCodeSuccess starts the countdown.
            presenter.sendCode();
            setSendButtonEnabled(false);
        }
    }

    private void submitUnbind() {
        String code = codeField.getText().toString().trim();
        // An empty or whitespace-only code stops here with a toast, and no request is sent.
        if (code.isEmpty()) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_code_nil"));
            return;
        }
        if (userCenterDialog != null) userCenterDialog.showLoading();
        presenter.unbindPhone(code);
    }

    @Override
    public void onUnbindSuccess(String message) {
        userCenterDialog.dismissLoading();
        if (userCenterDialog != null) {
            ToastUtils.showToast(userCenterDialog.getActivity(), ResourceHelper.getString("msg_unbind_phone_success"));

            // Brings the locally cached state in line with the server by blanking the phone on the
            // account info and marking the account as not bound; either holder that is null is
            // skipped.
            ExtraInfo accountInfo = SZSDK.getInstance().getLoginPlugin().getAccountInfo();
            if (accountInfo != null) accountInfo.setPhone("");
            SdkInitHelper sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
            if (sdkInitHelper != null) sdkInitHelper.setBindPhone(false);

            userCenterDialog.dismiss();
        }
    }

    @Override
    public void onUnbindFail(String error) {
        if (userCenterDialog != null) {
            ToastUtils.showToast(userCenterDialog.getActivity(), error);
            userCenterDialog.dismissLoading();
        }
    }

    @Override
    public void onSendCodeSuccess(String message) {
        countdownSeconds = 60;
        tickCountdown();
    }

    @Override
    public void onSendCodeFail(String error) {
        // The button is re-enabled without a countdown, so the user can retry right away.
        setSendButtonEnabled(true);
        if (userCenterDialog != null) {
            ToastUtils.showToast(userCenterDialog.getActivity(), error);
        }
    }

    // Message 100 drives the one-second resend countdown.
    static class CountdownHandler extends Handler {
        /**
         * Holds the view weakly, so a queued tick doesn't keep it reachable; once the view is
         * gone, the message is ignored.
         */
        WeakReference<UnbindPhoneView> viewRef;
        /**
         * Uses the no-argument Handler constructor, so messages run on the looper of the thread
         * that calls onShow.
         */
        CountdownHandler(UnbindPhoneView view) {
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            UnbindPhoneView view = viewRef.get();
            switch (msg.what) {
                case 100:
                    if (view != null) view.tickCountdown();
                    break;
                default:
                    break;
            }
        }
    }
}
