/*
 * Stand-in for the ipaynow SDK's IpaynowPlugin (SZPlugin's WeChat payment), which can't be had
 * here. Billing: a payment answers unpaid (respCode "02", cancelled) unless a test's own
 * setPaid(true) makes it answer paid ("00"); without init or with an empty order it fails ("01").
 * The result is posted to the receiver on the main thread.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static volatile boolean paid;

    private Activity activity;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * Only for a test's own call.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public IpaynowPlugin init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void unCkeckEnvironment() {
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String orderReqStr) {
        final ResponseParams params = new ResponseParams();
        if (activity == null || TextUtils.isEmpty(orderReqStr)) {
            params.respCode = "01";
            params.errorCode = "PE001";
            params.respMsg = "支付参数错误";
        } else if (paid) {
            params.respCode = "00";
            params.respMsg = "支付成功";
        } else {
            params.respCode = "02";
            params.respMsg = "用户取消支付";
        }
        final ReceivePayResult target = receiver;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onIpaynowTransResult(params);
                }
            });
        }
    }
}
