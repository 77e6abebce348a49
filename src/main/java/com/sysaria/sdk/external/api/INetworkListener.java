/*
 * Result interface for HttpClient.send, called on the main thread with either the parsed JSON or
 * an error message.
 */
package com.sysaria.sdk.external.api;

import org.json.JSONObject;

/**
 * 网络请求回调，在主线程回调
 */
public interface INetworkListener {

    void onFinished(JSONObject json);

    void onError(String error);
}
