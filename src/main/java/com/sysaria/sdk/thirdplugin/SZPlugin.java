/*
 * Routes each order to one of two payment SDKs and maps their results onto one callback. pay
 * stores the callback, then sends item JSON that begins with "appId" to IpaynowPlugin and any
 * other item JSON to Alipay's PayTask on a new thread. Ipaynow answers through
 * onIpaynowTransResult, and Alipay answers through PayHandler. Both paths end in onPayFinished
 * with 10000 for success or 10001 for failure. init must run before pay, because it creates
 * payHandler and ipaynowPlugin.
 */
package com.sysaria.sdk.thirdplugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;

import java.util.Map;

public class SZPlugin implements IPayPlugin, ReceivePayResult {

    /**
     * Message.what tag for Alipay results; handleMessage acts on no other value.
     */
    private static final int SDK_PAY_FLAG = 100;
    /**
     * Holds only the callback from the most recent pay call, and every result path reports to it.
     */
    private IPluginCallback payCallback;
    /**
     * Built in init with no Looper argument, so it handles messages on the thread that called
     * init.
     */
    private PayHandler payHandler;
    /**
     * Stays null if init has not run or its setup threw; a Wx order then throws in pay and is
     * reported as 10001 "order parse error.".
     */
    private IpaynowPlugin ipaynowPlugin;

    @Override
    public void pay(Activity activity, IPluginCallback callback, SZOrderInfo order) {
        payCallback = callback;
        try {
            // A null item JSON throws here and is reported by the catch below as a failure.
            if (order.getItemJson().startsWith("appId")) {
                startWxPay(order.getItemJson());
            } else {
                startAlipay(activity, order.getItemJson());
            }
        }catch (Exception e){
            // Only exceptions thrown on this thread arrive here; the Alipay work runs on its own
            // thread.
            e.printStackTrace();
            onPayFinished(10001, "order parse error.");
        }
    }

    @Override
    public SZPayChannelInfo getPayChannelInfo() {
        SZPayChannelInfo channelInfo = new SZPayChannelInfo();
        channelInfo.setChannelType(1);
        channelInfo.setDisplayName("SZ");
        return channelInfo;
    }

    @Override
    public boolean isSupportPay(Activity activity) {
        return true;
    }

    @Override
    public void init(final Activity activity, IPluginCallback callback) {
        payHandler = new PayHandler();
        try {
            // A failure here is only printed, so init never reports an error to its callback.
            ipaynowPlugin = IpaynowPlugin.getInstance().init(activity);
            ipaynowPlugin.unCkeckEnvironment();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {

    }


    public void startWxPay(String orderReqStr) {
        // Registers this object as the result receiver before paying, so the outcome reaches
        // onIpaynowTransResult.
        ipaynowPlugin.setCallResultReceiver(this).pay(orderReqStr);
    }

    public void startAlipay(final Activity activity, String orderReqJson){
        SGameLog.i("params:"+orderReqJson);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, so it runs off the calling thread; true
                // is its show-loading flag.
                Map<String, String> result = alipay.payV2(orderReqJson, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Passes the result map back to payHandler's thread before any callback runs.
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }


    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        // Response code "00" reports 10000 with "00" as the message; any other code reports 10001
        // with respMsg.
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String errorMsg = responseParams.respMsg;
        //支付控件返回字段
        if (respCode.equals("00")) {
            onPayFinished(10000, respCode);
        } else {
            onPayFinished(10001, errorMsg);
        }

        SGameLog.i("errorCode:"+errorCode+",respCode:"+respCode+",errorMsg:"+errorMsg);
    }

    private void onPayFinished(int code, String msg) {
        onCallback(payCallback, code, msg);
    }

    private void onCallback(IPluginCallback callback, int code, String msg) {
        // With a null callback the result is dropped without notice.
        if(callback != null) {
            callback.onFinished(code, msg);
        }
    }

    private class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, String> result = (Map<String, String>) msg.obj;
                        String resultStatus = result.get("resultStatus");
                        String resultMsg = result.get("result");
                        String resultRemark = result.get("memo");
                        SGameLog.i("resultMsg:"+resultMsg);
                        // The constant goes first, so a missing resultStatus counts as failure:
                        // null gives 10001 with the "result" string as the message.
                        if ("9000".equals(resultStatus)) {
                            onPayFinished(10000, resultMsg);
                        } else {
                            onPayFinished(10001, resultMsg);
                        }
                    } catch (Exception e) {
                        // A null or non-map msg.obj ends here, which reports 10001 "payFail".
                        e.printStackTrace();
                        onPayFinished(10001, "payFail");
                    }
                    break;
                }
            }
        }
    }
}
