/*
 * Shows toast messages by handing each one to ThreadUtils.runOnUiThread and skipping null or empty
 * text; showToast is the Toast.LENGTH_SHORT shortcut.
 */
package com.sysaria.sdk.external.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(final Context context, final String message, final int duration) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches Toast.
        if(!TextUtils.isEmpty(message)) {
            com.sysaria.sdk.thread.ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
