/*
 * Loads a JSON file from the app's assets into a JSONObject, logging through SGameLog and
 * returning null on any read or parse failure.
 */
package com.sysaria.sdk.util;

import android.content.Context;

import com.sysaria.sdk.base.SGameLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 读取 assets 下的配置文件
 */
public class ConfigFileReader {

    /**
     * 文件内容解析成 JSON，读取或解析失败时返回 null
     */
    public static JSONObject readJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Bytes are decoded only after the whole file is read, so a multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes correctly.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            SGameLog.e("readJson " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
