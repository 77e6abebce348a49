package com.sysaria.sdk.external.model;

/**
 * One customer-service contact: its type (0 for QQ, else a phone) and its number. The type starts at 0
 * and the number at null.
 */
public class CountLabelInfo {
    private int type ;
    private String number ;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
