package com.sysaria.sdk.external.model;

/**
 * The account's bound phone, real name and ID card number, each null until set. Nothing here checks or
 * combines them.
 */
public class ExtraInfo {
    private String phone ;
    private String realName ;
    private String cardNo ;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
