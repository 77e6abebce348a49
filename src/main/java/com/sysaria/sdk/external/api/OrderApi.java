package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.model.PayOrderInfo;
import com.sysaria.sdk.external.model.YsdkNotifyInfo;

/**
 * 订单接口
 */
public interface OrderApi {

    /**
     * 请求订单号
     */
     void requestOrderId(PayOrderInfo o ,INetworkListener listener);

    /**
     * YSDK支付通知
     * @param ysdkNotifyInfo
     */
    void notifyYsdkPayment(YsdkNotifyInfo ysdkNotifyInfo, INetworkListener listener);


    /**
     * 测试支付
     */
    void testPay(String orderId , INetworkListener listener);

    /**
     * 请求支付订单
     */
     void requestPayOrder(PayOrderInfo o ,INetworkListener listener);

}
