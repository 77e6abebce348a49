/*
 * Wraps an INetworkListener to unpack the server envelope before passing results on; transport
 * errors pass through unchanged.
 */
package com.sysaria.sdk.external.api;

import org.json.JSONObject;

/**
 * 解析服务器返回的 code/message/data：code 为 0 时把 data 对象交给 listener（没有 data 对象时交整个返回），
 * 否则把 message 作为错误回调
 */
public class ResponseCallback implements INetworkListener {

    private INetworkListener listener;

    public ResponseCallback(INetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinished(JSONObject json) {
        // optInt returns 0 when code is absent or not numeric, so a reply without a code is
        // treated as success.
        if (json.optInt("code") == 0) {
            JSONObject data = json.optJSONObject("data");
            listener.onFinished(data != null ? data : json);
        } else {
            listener.onError(json.optString("message"));
        }
    }

    @Override
    public void onError(String error) {
        listener.onError(error);
    }
}
