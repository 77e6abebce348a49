package com.sysaria.sdk.external.model;

/**
 * Holds two boolean flags, false until set, and three texts, null until set.
 */
public class AccountFlagsInfo {

    private boolean flagOne ;
    private boolean flagTwo ;

    private String firstText ;
    private String secondText ;
    private String thirdText ;


    public boolean isFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }
}
