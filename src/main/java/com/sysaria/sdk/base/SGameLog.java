/*
 * Static logging front over android.util.Log with a fixed tag; i and e always print, while d
 * prints only after setDebugMode(true), and debugMode starts false.
 */
package com.sysaria.sdk.base;

import android.util.Log;

/**
 * SDK日志，d 只在调试模式下输出
 */
public class SGameLog {

    private static final String TAG = "SysaRiaSDK";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
