/*
 * Collects device and app facts: manifest meta-data flags, a persisted device code, screen metrics
 * and hardware identifiers. Each reader tolerates missing data by returning 0, false or an empty
 * string. getDeviceCode stores its first result through PreferenceUtil, so later calls return the
 * same value even if the Android ID changes.
 */
package com.sysaria.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, which the getters below
            // treat the same as a missing key.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * AndroidManifest 中 application 的 meta-data，没有时为 0
     */
    public static int getMetaInt(Context context, String name) {
        Bundle meta = getMetaData(context);
        // Bundle.getInt also gives 0 when the key holds a value of another type, such as a string.
        return meta == null ? 0 : meta.getInt(name);
    }

    public static boolean getMetaBoolean(Context context, String name) {
        Bundle meta = getMetaData(context);
        return meta != null && meta.getBoolean(name);
    }

    /**
     * 设备码：首次取 Android ID(取不到时随机生成)，之后固定使用保存的值
     */
    public static String getDeviceCode(Context context) {
        // Read with a String default so PreferenceUtil uses getString; the key is only ever
        // written as a String below.
        String code = (String) PreferenceUtil.get(context, "deviceCode", "");
        if (TextUtils.isEmpty(code)) {
            code = getAndroidId(context);
            if (TextUtils.isEmpty(code)) {
                // Fallback when the Android ID is empty: a random UUID with its four hyphens
                // removed, leaving 32 hex characters.
                code = UUID.randomUUID().toString().replace("-", "");
            }
            PreferenceUtil.put(context, "deviceCode", code);
        }
        return code;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * 需要 READ_PHONE_STATE 权限，新系统上无权读取时为空串
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
