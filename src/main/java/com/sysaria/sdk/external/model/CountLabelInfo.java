package com.sysaria.sdk.external.model;

/**
 * Pairs a count with a label. The count starts at 0 and the label at null.
 */
public class CountLabelInfo {
    private int count ;
    private String label ;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
