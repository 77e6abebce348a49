/*
 * Enumerates the thirteen page types with fixed numbers 1 to 13. Because getType values key the
 * template cache, each number must stay unique; they are explicit, so reordering the constants
 * does not change them.
 */
package com.sysaria.sdk.external.dialog;

/**
 * UserCenterDialog 中可切换的模板类型, getType() 是模板缓存的键。
 */
public enum DialogTemplateType {
    LOGIN_LAYOUT(1),
    REGISTER_LAYOUT(2),
    USER_CENTER_LAYOUT(3),
    FORGET_PASSWORD_LAYOUT(4),
    CHANGE_PASSWORD_LAYOUT(5),
    UNBIND_PHONE(6),
    SET_SMS_PWD(7),
    GET_SMS_PWD(8),
    BIND_PHONE_INFO(9),
    BIND_PHONE(10),
    SWITCH_ACCOUNT(11),
    REAL_NAME_AUTH(12),
    REAL_NAME_AUTH_INFO(13);

    private final int type;

    DialogTemplateType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
