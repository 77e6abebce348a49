/*
 * Stand-in for the ipaynow SDK's result receiver (SZPlugin implements it), which can't be had here.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams responseParams);
}
