/*
 * Builds payment requests against paymentUrl. Unlike the account and log classes, each method
 * encodes its own map and calls HttpClient.send directly with the caller's listener, with no
 * postRequest helper and no ResponseCallback wrapper. requestOrderId and requestPayOrder read the
 * same PayOrderInfo but send different key sets to different paths. The class has no fields, so
 * calls share no state.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.util.CollectionUtil;
import com.sysaria.sdk.external.model.PayOrderInfo;
import com.sysaria.sdk.external.model.YsdkNotifyInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关API的具体实现
 */
public class OrderApiImpl implements OrderApi {

    /**
     * Sends channel_label and names goodName product_name, and sends no pay_type; payType only
     * chooses the path below.
     */
    @Override
    public void requestOrderId(PayOrderInfo o ,INetworkListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("total_fee", o.getTotalFee());
        map.put("package_id", o.getPackageId());
        map.put("game_server_id", o.getGameServerId());
        map.put("game_id", o.getGameId());
        map.put("device_code", o.getDeviceCode());
        map.put("sdk_version", o.getSdkVersion());
        map.put("login_account", o.getLoginAccount());
        map.put("product_name", o.getGoodName());
        map.put("product_id", o.getProductId());
        map.put("role_id", o.getRoleId());
        map.put("role_name", o.getRoleName());
        map.put("game_server_code", o.getGameServerCode());
        map.put("game_server_name", o.getGameServerName());
        map.put("channel_label", o.getChannelLabel());
        map.put("cp_order_id", o.getCpOrderId());
        // The path is picked by payType: 10 gives /uc/get_order_id, 11 gives
        // /wifi_key/get_order_id, and any other value, including the default 0, keeps
        // /szSDK/get_order_id.
        String urlName = "/szSDK/get_order_id";
        if (o.getPayType() == 10) {
            urlName = "/uc/get_order_id";
        } else if (o.getPayType() == 11) {
            urlName = "/wifi_key/get_order_id";
        }
        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, urlName);
        String data = CollectionUtil.encode(map);

        HttpClient.getInstance().send(url, RequestParams.commonParams(), data, listener);
    }

    /**
     * Always posts to /szPay/get_order_id whatever payType is. It sends pay_type and good_name but
     * no channel_label, the reverse of requestOrderId.
     */
    @Override
    public void requestPayOrder(PayOrderInfo o, INetworkListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("total_fee", o.getTotalFee());
        map.put("package_id", o.getPackageId());
        map.put("game_server_id", o.getGameServerId());
        map.put("game_id", o.getGameId());
        map.put("device_code", o.getDeviceCode());
        map.put("sdk_version", o.getSdkVersion());
        map.put("login_account", o.getLoginAccount());
        map.put("cp_order_id", o.getCpOrderId());
        map.put("pay_type", o.getPayType());
        map.put("good_name",o.getGoodName());
        map.put("product_id", o.getProductId());
        map.put("role_id", o.getRoleId());
        map.put("role_name", o.getRoleName());
        map.put("game_server_code", o.getGameServerCode());
        map.put("game_server_name", o.getGameServerName());
        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/szPay/get_order_id");
        String data = CollectionUtil.encode(map);

        HttpClient.getInstance().send(url, RequestParams.commonParams(), data, listener);
    }

    /**
     * The whole request body is a single order_id key.
     */
    @Override
    public void testPay(String orderId, INetworkListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("order_id", orderId);

        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/szPay/sztestpay");
        String data = CollectionUtil.encode(map);
        HttpClient.getInstance().send(url, RequestParams.commonParams(), data, listener);
    }

    @Override
    public void notifyYsdkPayment(YsdkNotifyInfo ysdkNotifyInfo, INetworkListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("package_id", ysdkNotifyInfo.getPackageId());
        map.put("game_id", ysdkNotifyInfo.getGameId());
        map.put("login_account", ysdkNotifyInfo.getLoginAccount());
        map.put("order_id", ysdkNotifyInfo.getOrderId());
        map.put("ysdkType", ysdkNotifyInfo.getYsdkType()) ;
        // is_check_order is added as 1 only when checkOrder is true; when it is false the key is
        // left out entirely rather than sent as 0.
        if (ysdkNotifyInfo.isCheckOrder()) {
            map.put("is_check_order", 1);
        }
        String url = UrlBuilder.buildUrl(ApiUrls.paymentUrl, "/ysdk/notify");
        String data = CollectionUtil.encode(map);
        HttpClient.getInstance().send(url, RequestParams.commonParams(), data, listener);
    }
}
