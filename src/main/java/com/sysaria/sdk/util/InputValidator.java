/*
 * Whole-string regex checks for account, password, phone and ID-card input, plus a capitalizer and
 * a dialer launcher; every check returns false for null.
 */
package com.sysaria.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 输入校验等字符串工具
 */
public class InputValidator {

    /**
     * 首字母大写，其余不变
     */
    public static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * 账号：6-20位字母、数字或下划线
     */
    public static boolean isValidUsername(String username) {
        // String.matches must cover the whole input, so "abc_12" passes while "ab12" (4 chars) and
        // "abc-123" fail.
        return username != null && username.matches("[A-Za-z0-9_]{6,20}");
    }

    /**
     * 密码：6-20位，不含空白字符
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 身份证号：15位数字，或17位数字加数字/X
     */
    public static boolean isValidCardNo(String cardNo) {
        // Accepts 15 digits, or 18 characters whose last may be X or x; 16 or 17 digits alone
        // fail.
        return cardNo != null && cardNo.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
