/*
 * Null-tolerant readers over org.json: each takes a possibly null JSONObject, so the result of a
 * failed parse can be passed straight into the getters.
 */
package com.sysaria.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 读取，对象为 null 或键不存在时返回默认值
 */
public class JsonUtils {

    /**
     * 解析失败时返回 null
     */
    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true for both a missing key and a JSON null, so both give "" rather than the
        // text "null"; numbers come back as text, 5 as "5".
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    public static Object getValue(JSONObject json, String key) {
        return json == null ? null : json.opt(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        // Never returns null, so callers can loop over the result directly.
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
