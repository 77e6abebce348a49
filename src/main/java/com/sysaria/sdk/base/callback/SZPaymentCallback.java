/*
 * Payment progress for the game: order creation and the final outcome, each keyed by order id,
 * arrive through separate methods.
 */
package com.sysaria.sdk.base.callback;

/**
 * 支付结果回调
 */
public interface SZPaymentCallback {

    void onPaySuccess(String orderId);

    void onCreateOrderSuccess(String orderId);

    void onPayFailed(String orderId, String msg);
}
