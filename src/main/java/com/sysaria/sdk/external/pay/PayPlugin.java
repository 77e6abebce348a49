/*
 * Drives in-game purchases. pay picks one of two paths: package channels listed as test channels
 * go through a selection dialog, and every other channel goes straight to the first loaded pay
 * plugin. Both paths build a PayOrderInfo from order, role and device data and ask the server for
 * an order through SdkDataManager. The order is then completed either by a simulated test
 * notification or by handing it to the first loaded plugin, and the caller gets 10000 or 10001
 * plus a message. Orders from a plugin whose class name contains "YYB" are kept in private
 * preferences until the server acknowledges them, and each later channel order response replays
 * any that remain.
 */
package com.sysaria.sdk.external.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.IPayPlugin;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.base.callback.IPluginCallback;
import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.base.model.SZOrderResultInfo;
import com.sysaria.sdk.base.model.SZPayChannelInfo;
import com.sysaria.sdk.base.model.SZRoleInfo;
import com.sysaria.sdk.base.model.SZUserInfo;
import com.sysaria.sdk.core.SdkBaseInfo;
import com.sysaria.sdk.util.DeviceUtils;
import com.sysaria.sdk.util.JsonUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.PayDialog;
import com.sysaria.sdk.external.util.ToastUtils;
import com.sysaria.sdk.external.model.OrderLogInfo;
import com.sysaria.sdk.external.model.PayOrderInfo;
import com.sysaria.sdk.external.model.YsdkNotifyInfo;
import com.sysaria.sdk.external.resource.ResourceHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin implements IPayPlugin {

    /**
     * Set in init from the activity. Preference access and the device code in order building read
     * it, so init must run before pay or any preference method.
     */
    private Context context;
    private IPluginCallback payCallback;
    private SdkDataManager sdkDataManager;
    /**
     * Holds the last dialog shown by showPayDialog; dismissPayDialog closes it, and the field
     * stays set after dismissal.
     */
    PayDialog payDialog;
    /**
     * Counts consecutive failed YYB notifications across all orders. It is reset to 0 only when a
     * notification succeeds, and retries stop once it reaches 3.
     */
    private int uploadFailNumber = 0;
    /**
     * Holds the outcome picked in the test dialog. It is read when the platform order response
     * arrives in test mode and keeps its last value between purchases.
     */
    boolean testPaySuccess;

    @Override
    public void init(Activity act, IPluginCallback callback) {
        context = act;
        // Used for every server request this plugin makes.
        sdkDataManager = SZSDK.getInstance().getSdkDataManager();
    }

    @Override
    public void exit(Activity act, IPluginCallback callback) {

    }

    @Override
    public void pay(final Activity act, IPluginCallback callback, SZOrderInfo orderInfo) {
        this.payCallback = callback;
        String packageChannel = SZSDK.getInstance().getSdkBaseInfo().getPackageChannel();
        // The package channel decides the path: listed test channels go through the selection
        // dialog and the server order, and all others go straight to the first loaded plugin's
        // channel order.
        if (SZSDK.getInstance().getSdkBaseInfo().getTestChannels().contains(packageChannel)) {
            showPayDialog(act, SysaRiaSDK.getInstance().getUserInfo().getUid(), orderInfo, callback);
        } else {
            startPay(act, orderInfo, callback);
        }
    }

    private void showPayDialog(final Activity act, String userId, SZOrderInfo orderInfo, final IPluginCallback callback) {
        payDialog = PayDialog.newInstance(sdkDataManager.getAppConfig().isTestMode(), userId, orderInfo);
        payDialog.setCallback(new PayDialog.PayCallback() {
            @Override
            public void onPayChannelSelected(SZOrderInfo orderInfo, int payId) {
                SGameLog.i("onConfirmPay:" + orderInfo.getItemOrderId());
                // Selection index 0 sends pay type 13 and index 1 sends 12; any other index does
                // nothing and leaves the dialog open.
                if (payId == 0) {
                    createPlatformOrder(act, orderInfo, 13, callback);
                } else if (payId == 1) {
                    createPlatformOrder(act, orderInfo, 12, callback);
                }
            }

            @Override
            public void onBackClick(SZOrderInfo orderInfo) {
                dismissPayDialog();
                SGameLog.i("onPayCancel:" + orderInfo.getItemOrderId());
                // Cancel reports the same 10001 code as a failure, with the game's own order id as
                // the message.
                callback.onFinished(10001, orderInfo.getItemOrderId());
                SysaRiaSDK.getInstance().trackEvent("payCancel", null);
            }

            @Override
            public void onTestPayResult(SZOrderInfo orderInfo, boolean isSuccess) {
                // Stored before the request so the response handler can decide whether to mark the
                // test order paid.
                testPaySuccess = isSuccess;
                createPlatformOrder(act, orderInfo, 13, callback);
            }
        });
        // The dialog is not cancelable, so it ends only through a channel choice, back, or a test
        // result.
        payDialog.cancelable(false).show(act.getFragmentManager());
    }

    private void startPay(final Activity act, final SZOrderInfo orderInfo,
                          final IPluginCallback callback) {
        SGameLog.i("startPay:" + orderInfo.toString());
        List<IPayPlugin> loadedPayList = SZSDK.getInstance().getSdkConfig().getPayPlugins();
        // Only the first loaded plugin is ever used; an empty or null list fails at once.
        if (loadedPayList == null || loadedPayList.size() == 0) {
            onPayFail("local payChannelList is empty", callback);
        } else {
            createChannelOrder(act, orderInfo, loadedPayList.get(0), callback);
        }
    }

    private void createPlatformOrder(final Activity activity,
                                     final SZOrderInfo orderInfo, int payType,
                                     final IPluginCallback callback) {
        // The loading dialog stays up until a response arrives; each failure path clears it
        // through onPayFail.
        SZSDK.getInstance().showLoadingDialog(activity);
        SGameLog.i("startCreatePlatformOrder:" + orderInfo.toString());
        sdkDataManager.requestPayOrder(buildPlatformOrder(orderInfo, payType),
                new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        SGameLog.i("startCreateOrder onFinished:" + jsonObject.toString());
                        int code = JsonUtils.getInt(jsonObject, "code");
                        String message = JsonUtils.getString(jsonObject, "message");
                        // On code 0 the server's sz_signstr becomes the order's item JSON. The
                        // plugin receives that JSON, and order ids are later read from it when
                        // none is passed.
                        if (code == 0) {
                            JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
                            String sdkSignStr = JsonUtils.getString(data, "sz_signstr");
                            String orderId = JsonUtils.getString(data, "order_id");
                            SZSDK.getInstance().dismissLoadingDialog();
                            new SZOrderResultInfo().setOrderInfoJson(sdkSignStr);
                            orderInfo.setItemJson(sdkSignStr);
                            trackPayEvent(orderInfo, orderId);

                            if (sdkDataManager.getAppConfig().isTestMode()) {
                                // in test mode only a simulated successful payment completes the order
                                if (testPaySuccess) {
                                    updateTestOrder(activity, orderInfo, orderId, callback);
                                } else {
                                    onPayFail(message, callback);
                                }
                            } else {
                                // The first loaded plugin is used whatever channel was chosen in
                                // the dialog.
                                payThroughLocalPlugin(activity, orderInfo, orderId, payType, callback);
                            }
                        } else {
                            onPayFail(message, callback);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        onPayFail(error, callback);
                        SZSDK.getInstance().dismissLoadingDialog();
                    }
                }
        );
    }

    private void updateTestOrder(final Activity act,
                                 final SZOrderInfo orderInfo, final String orderId,
                                 final IPluginCallback callback) {
        SZSDK.getInstance().showLoadingDialog(act);
        SGameLog.i("updateTestOrder:" + orderId);
        sdkDataManager.notifyTestPay(orderId,
                new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        SGameLog.i("updateTestOrder onFinished:" + jsonObject.toString());
                        int code = JsonUtils.getInt(jsonObject, "code");
                        String message = JsonUtils.getString(jsonObject, "message");
                        // The caller gets 10000 only after the server accepts the test
                        // notification, and the message is the platform order id rather than the
                        // game's.
                        if (code == 0) {
                            dismissPayDialog();
                            uploadPayEventInfo(orderInfo, orderId);
                            callback.onFinished(10000, orderId);
                        } else {
                            onPayFail(message, callback);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        onPayFail(error, callback);
                        SZSDK.getInstance().dismissLoadingDialog();
                    }
                }
        );
    }

    private void payThroughLocalPlugin(final Activity activity,
                                       final SZOrderInfo orderInfo, final String orderId,
                                       int payType, final IPluginCallback callback) {
        List<IPayPlugin> loadedPayList = SZSDK.getInstance().getSdkConfig().getPayPlugins();
        if (loadedPayList == null || loadedPayList.size() == 0) {
            onPayFail("local payPlatformPlugin is empty", callback);
        } else {
            final IPayPlugin payPlugin = loadedPayList.get(0);
            String plugin = payPlugin.getClass().getSimpleName();
            // The plugin is accepted only when its simple class name contains "SZ"; any other
            // class fails with a message even though a plugin is loaded.
            if (plugin.contains("SZ")) {
                payPlugin.pay(activity, new IPluginCallback() {
                    @Override
                    public void onFinished(int resultCode, String resultMsg) {
                        dismissPayDialog();
                        uploadPayEventInfo(orderInfo, orderId);
                        // The plugin's own code and message are passed through unchanged, and the
                        // pay event log is uploaded whatever the outcome.
                        callback.onFinished(resultCode, resultMsg);
                    }
                }, orderInfo);
            } else {
                onPayFail("local PayPlugin not found", callback);
            }
        }
    }

    private void createChannelOrder(final Activity activity,
                                    final SZOrderInfo orderInfo, final IPayPlugin payPlugin,
                                    final IPluginCallback callback) {
        SZSDK.getInstance().showLoadingDialog(activity);
        SGameLog.i("startCreateOrder:" + orderInfo.toString());
        // The loading dialog is already shown, and onPayFail closes it on these early exits.
        if (null == payPlugin || null == payPlugin.getPayChannelInfo()) {
            ToastUtils.showToast(context, ResourceHelper.getString("msg_unsupported_pay_channel"));
            onPayFail("plugin not support channel: null", callback);
            return;
        }
        // The plugin's channel type is sent as the pay type of the order request.
        int payChannel = payPlugin.getPayChannelInfo().getChannelType();
        if (!payPlugin.isSupportPay(activity)) {
            onPayFail("plugin not support pay:" + payChannel, callback);
            return;
        }
        sdkDataManager.requestOrderId(buildPlatformOrder(orderInfo, payChannel),
                new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        SGameLog.i("startCreateOrder onFinished:" + jsonObject.toString());
                        JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
                        int code = JsonUtils.getInt(jsonObject, "code");
                        String message = JsonUtils.getString(jsonObject, "message");
                        SZSDK.getInstance().dismissLoadingDialog();
                        // Every response, successful or not, first replays YYB orders still
                        // pending in preferences.
                        checkPayResult(activity);
                        // Runs before the code check, so a failed order is tracked too, with an
                        // empty content_id.
                        trackPayEvent(orderInfo, JsonUtils.getString(data, "order_id"));
                        if (code == 0) {
                            new SZOrderResultInfo().setOrderInfoJson(data.toString());
                            // The whole data object becomes the item JSON, so getOrderId can later
                            // find its order_id.
                            orderInfo.setItemJson(data.toString());
                            payPlugin.pay(activity, new IPluginCallback() {
                                @Override
                                public void onFinished(int resultCode, String resultMsg) {
                                    dismissPayDialog();
                                    // Passing null makes the log read the order id from the item
                                    // JSON stored above.
                                    uploadPayEventInfo(orderInfo, null);
                                    // Runs before the caller is told, so a successful YYB order is
                                    // saved locally and sent to the server first.
                                    handleYYBPayResult(resultCode, resultMsg, orderInfo, payPlugin);
                                    callback.onFinished(resultCode, resultMsg);
                                }
                            }, orderInfo);
                        } else {
                            onPayFail(message, callback);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        onPayFail(error, callback);
                        SZSDK.getInstance().dismissLoadingDialog();
                    }
                }
        );
    }

    // Pending YYB orders are kept locally until the server has confirmed them
    public String savePayOrderInfo(String channelOrderId, String ysdkType) {
        // Entries are keyed by channel order id, so saving the same id twice overwrites the
        // earlier record.
        SharedPreferences sp = context.getSharedPreferences("sz_sdk_pay_product", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        JSONObject json = null;
        try {
            json = new JSONObject();
            SdkBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();
            json.put("packageId", baseInfo.getPackageId());
            json.put("orderId", channelOrderId);
            json.put("loginAccount", SysaRiaSDK.getInstance().getUserInfo().getUid());
            // gameId must parse as an integer. If this or the uid lookup throws, the rest is
            // skipped and no entry is written, but the partly filled JSON is still returned.
            json.put("gameId", Integer.valueOf(baseInfo.getGameId()));
            json.put("ysdkType", ysdkType);
            editor.putString(channelOrderId, json.toString());
            SGameLog.i("savePayOrderInfo:" + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes asynchronously; clearPayOrderInfo removes the entry once the server
        // responds.
        editor.apply();
        return json.toString();
    }

    public void checkPayResult(Context activity) {
        if (null == activity) {
            return;
        }
        SGameLog.i("checkPayResult");
        List<IPayPlugin> loadedPayList = SZSDK.getInstance().getSdkConfig().getPayPlugins();
        if (loadedPayList == null || loadedPayList.size() == 0) {
            SGameLog.e("checkPayResult local payChannelList is empty");
            return;
        }
        String plugin = loadedPayList.get(0).getClass().getSimpleName();
        // Pending orders are replayed only when the first loaded plugin's class name contains
        // "YYB".
        if (plugin.contains("YYB")) {
            SharedPreferences sp = activity.getSharedPreferences("sz_sdk_pay_product", Context.MODE_PRIVATE);
            Map<String, ?> productMap = sp.getAll();
            SGameLog.i("checkPayResult getMap:" + productMap);
            if (productMap == null) {
                return;
            }
            for (Map.Entry<String, ?> entry : productMap.entrySet()) {
                final String channelOrderId = entry.getKey();
                if (TextUtils.isEmpty(channelOrderId)) {
                    continue;
                }
                SGameLog.e("checkPayResult channelOrderId:" + channelOrderId);
                String product = sp.getString(channelOrderId, null);
                SGameLog.i("checkPayResult productInfo:" + product);

                // Empty or missing records are skipped and stay stored.
                if (!TextUtils.isEmpty(product)) {
                    String ysdkType = JsonUtils.getString(JsonUtils.parse(product), "ysdkType");
                    final YsdkNotifyInfo orderInfo = buildYYBOrder(channelOrderId, ysdkType);
                    // Marks the notification as a check of an earlier order rather than a fresh
                    // one.
                    orderInfo.setCheckOrder(true);
                    sdkDataManager.notifyYsdkPayment(orderInfo, new INetworkListener() {
                        @Override
                        public void onFinished(JSONObject jsonObject) {
                            SGameLog.i("checkPayResult onFinished:" + jsonObject.toString());
                            // Any server reply, whatever its code, removes the record. On a
                            // network error the record stays for the next check.
                            clearPayOrderInfo(channelOrderId);
                        }

                        @Override
                        public void onError(String error) {
                            SGameLog.i("checkPayResult error:" + error);
                        }
                    });
                }
            }
        }
    }

    private void clearPayOrderInfo(String channelOrderId) {
        SharedPreferences sp = context.getSharedPreferences("sz_sdk_pay_product", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(channelOrderId);
        editor.apply();
        SGameLog.i("clear success,channelOrderId:" + channelOrderId);
    }

    private void trackPayEvent(SZOrderInfo orderInfo, String orderId) {
        // 记录支付事件信息
        Map<String, Object> properties = new HashMap<String, Object>();
        // The price string must parse as a double. "#0.00" always gives two decimals, so "4.5"
        // becomes "4.50" and "0.5" becomes "0.50".
        double amount = Double.valueOf(orderInfo.getItemPrice());
        DecimalFormat df = new DecimalFormat("#0.00");
        String orderAmount = df.format(amount);
        properties.put("revenue", orderAmount);
        // When no order id is given, it is read from the item JSON, and an empty string results if
        // that fails.
        String content_id = orderId == null ? getOrderId(orderInfo.getItemJson()) : orderId;
        properties.put("content_id", content_id);
        // The currency is fixed, whatever the item's price source.
        properties.put("currency", "USD");
        properties.put("item_id", orderInfo.getItemId());
        SysaRiaSDK.getInstance().trackEvent("pay", properties);
    }

    private String getOrderId(String itemJson) {
        String orderId;
        try {
            // Any failure, such as null or invalid JSON or a missing order_id key, is caught and
            // yields an empty string.
            JSONObject json = new JSONObject(itemJson);
            orderId = json.getString("order_id");
            Log.i("SysaRiaPlugin", "orderId:" + orderId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SysaRiaPlugin", "orderId is empty.");
            orderId = "";
        }
        return orderId;
    }

    private void handleYYBPayResult(int resultCode, String resultMsg,
                                    SZOrderInfo orderInfo, IPayPlugin payPlugin) {
        // Only successful results (10000) are recorded; failures and cancels leave nothing
        // pending.
        if (resultCode != 10000) {
            return;
        }
        String plugin = payPlugin.getClass().getSimpleName();
        if (plugin.contains("YYB")) {
            String orderId = getOrderId(orderInfo.getItemJson());
            // ysdkType starts empty and is filled from resultMsg, which must be a JSON object with
            // a ysdkType key.
            final YsdkNotifyInfo orderYsdkInfo = buildYYBOrder(orderId, "");
            try {
                JSONObject object = new JSONObject(resultMsg);
                String ysdkType = object.getString("ysdkType");
                orderYsdkInfo.setYsdkType(ysdkType);
                // Saved before the server call so the order survives a failed notification and can
                // be replayed by checkPayResult.
                String savedOrderJson = savePayOrderInfo(orderId, ysdkType);
                SGameLog.i("savePayOrderInfo:" + savedOrderJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateYYBOrderStatus(orderYsdkInfo);
        }
    }

    private void updateYYBOrderStatus(final YsdkNotifyInfo notifyInfo) {
        sdkDataManager.notifyYsdkPayment(notifyInfo, new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                SGameLog.i("updateYYBOrderStatus:" + jsonObject.toString());
                // Success resets the shared counter and removes the pending record.
                uploadFailNumber = 0;
                clearPayOrderInfo(notifyInfo.getOrderId());
            }

            @Override
            public void onError(String error) {
                uploadFailNumber++;
                SGameLog.e(error + ",uploadFailNumber:" + uploadFailNumber);
                // Counting from 0, this allows at most three calls: errors one and two retry at
                // once, and error three stops. The record then stays in preferences for
                // checkPayResult. Because the counter resets only on success, a later order's
                // first error then gets no retry.
                if (uploadFailNumber < 3) {
                    updateYYBOrderStatus(notifyInfo);
                }
            }
        });
    }

    private void uploadPayEventInfo(SZOrderInfo orderInfo, String orderId) {
        SZUserInfo userInfo = SysaRiaSDK.getInstance().getUserInfo();
        // The user id stays empty when no user info exists.
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.getUid();
        }
        OrderLogInfo info = buildPayEventInfo(userId, orderInfo, orderId);
        sdkDataManager.reportOrderEvent(info, new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                SGameLog.i("uploadPayEventInfo:" + jsonObject.toString());
            }

            @Override
            public void onError(String error) {
                SGameLog.e(error);
            }
        });
    }

    private YsdkNotifyInfo buildYYBOrder(String channelOrderId, String ysdkType) {
        SdkBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();
        YsdkNotifyInfo orderInfo = new YsdkNotifyInfo();
        orderInfo.setPackageId(baseInfo.getPackageId());
        orderInfo.setOrderId(channelOrderId);
        // If the uid lookup or the gameId parse throws, the remaining fields are left unset and
        // the partly built object is returned.
        try {
            orderInfo.setLoginAccount(SysaRiaSDK.getInstance().getUserInfo().getUid());
            orderInfo.setGameId(Integer.valueOf(baseInfo.getGameId()));
            orderInfo.setYsdkType(ysdkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfo;
    }

    // ----------构建信息接口---------
    private PayOrderInfo buildPlatformOrder(SZOrderInfo orderInfo, int payType) {
        SdkBaseInfo baseInfo = SZSDK.getInstance().getSdkBaseInfo();
        PayOrderInfo info = new PayOrderInfo();
        // The raw price string is passed on unformatted, unlike the two-decimal value in
        // trackPayEvent.
        info.setTotalFee(orderInfo.getItemPrice());
        info.setChannelLabel(baseInfo.getPackageChannel());
        info.setCpOrderId(orderInfo.getItemOrderId());
        info.setPackageId(baseInfo.getPackageId());
        try {
            // A failed uid lookup or a non-integer gameId skips the rest of this block; the
            // remainder of the order is still built.
            info.setLoginAccount(SysaRiaSDK.getInstance().getUserInfo().getUid());
            info.setGameId(Integer.valueOf(baseInfo.getGameId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setGameServerId(orderInfo.getGameServerId());
        info.setSdkVersion(SysaRiaSDK.getInstance().getSDKVersion());
        info.setDeviceCode(DeviceUtils.getDeviceCode(context));
        info.setPayType(payType);
        info.setGoodName(orderInfo.getItemName());
        info.setProductId(orderInfo.getItemId());
        SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
        // Role fields are set only when role info exists. The server id is turned into a string by
        // concatenation.
        if (roleInfo != null) {
            info.setRoleId(roleInfo.getRoleId());
            info.setRoleName(roleInfo.getRoleName());
            info.setGameServerCode("" + roleInfo.getRoleServerId());
            info.setGameServerName(roleInfo.getServerName());
        }
        return info;
    }

    public OrderLogInfo buildPayEventInfo(String userId, SZOrderInfo orderInfo,
                                          String orderId) {
        OrderLogInfo log = new OrderLogInfo();
        // Shared upload fields come from the init helper before the order-specific ones are set.
        SZSDK.getInstance().getSdkInitHelper().fillUploadInfo(log);
        log.setLoginAccount(userId);
        if (orderInfo != null) {
            log.setAmount(orderInfo.getItemPrice());
            // The item name gets "_1" appended, so "Gems" becomes "Gems_1".
            log.setOrderInfo(orderInfo.getItemName() + "_1");
            log.setCpOrderId(orderInfo.getItemOrderId());
            // A null order id falls back to the item JSON, giving "" if it has none.
            orderId = orderId == null ? getOrderId(orderInfo.getItemJson()) : orderId;
            log.setOrderId(orderId);
        }
        SZRoleInfo roleInfo = SZSDK.getInstance().getRoleInfo();
        if (roleInfo != null) {
            log.setRoleId(roleInfo.getRoleId());
            log.setRoleName(roleInfo.getRoleName());
            log.setGameServiceId("" + roleInfo.getRoleServerId());
            log.setGameServiceName(roleInfo.getServerName());
        }
        return log;
    }

    public void dismissPayDialog() {
        // Also closes the loading dialog, so both success and failure paths call it. When no pay
        // dialog exists, only the loading dialog is affected.
        SZSDK.getInstance().dismissLoadingDialog();
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    /**
     * Steps run in this order: close the dialogs, log, send the payFail event, then report 10001
     * with the message.
     */
    private void onPayFail(String errorMsg, IPluginCallback callback) {
        dismissPayDialog();
        SGameLog.e(errorMsg);
        SysaRiaSDK.getInstance().trackEvent("payFail", null);
        callback.onFinished(10001, errorMsg);
    }

    @Override
    public boolean isSupportPay(Activity activity) {
        // Always true, and getPayChannelInfo returns null, so this plugin describes no channel of
        // its own.
        return true;
    }

    @Override
    public SZPayChannelInfo getPayChannelInfo() {
        return null;
    }

}
