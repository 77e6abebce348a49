/*
 * Exit outcome for the game: onExitSuccess, or onExitFail with a code and message.
 */
package com.sysaria.sdk.base.callback;

/**
 * 退出结果回调
 */
public interface SZExitCallback {

    void onExitSuccess();

    void onExitFail(int code, String msg);
}
