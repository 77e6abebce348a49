/*
 * Supplies each request's headers by delegating to SZSDK.buildHttpHeaders on every call.
 */
package com.sysaria.sdk.external.api;

import com.sysaria.sdk.external.SZSDK;

import java.util.Map;

/**
 * 每个请求都带的公共请求头
 */
public class RequestParams {

    public static Map<String, Object> commonParams() {
        return SZSDK.getInstance().buildHttpHeaders();
    }
}
