/*
 * Reads the installed package's versionName; any package-manager exception, such as an unknown
 * package name, yields an empty string.
 */
package com.sysaria.sdk.util;

import android.content.Context;

public class AppUtils {

    /**
     * 游戏的 versionName，取不到时为空串
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
