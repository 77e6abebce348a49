/*
 * Holds one mutable dialog reference; get returns null before any set and after clear.
 */
package com.sysaria.sdk.external.holder;

public class ValueHolder<T extends ExternalBaseDialog>
{

    private T value;

    public void set(T value)
    {
        this.value = value;
    }

    public void clear()
    {
        value = null;
    }

    public T get()
    {
        return value;
    }

}
