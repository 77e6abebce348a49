/*
 * Every key lives in the one private file named by NAME; get and put pick the typed accessor from
 * the runtime type of the default or written value.
 */
package com.sysaria.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，类型由默认值或写入值决定(Boolean、Integer，其余按 String)
 */
public class PreferenceUtil {

    private static final String NAME = "sz_sdk_preference";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A key must be read with a default of the type it was written as; reading an int key with
        // a String default makes getString throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Long, Float and other values are stored as text, so 5L is saved as "5" and reads
            // back only as a String.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory copy at once, so a following get already sees the value.
        editor.apply();
    }
}
