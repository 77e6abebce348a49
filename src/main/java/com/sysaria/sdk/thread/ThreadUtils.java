/*
 * Lets background code reach the main thread; off it, runOnUiThread only posts the task and
 * returns before the task runs.
 */
package com.sysaria.sdk.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    /**
     * 在主线程执行：当前就是主线程时直接执行，否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
