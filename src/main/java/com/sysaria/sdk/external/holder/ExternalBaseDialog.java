package com.sysaria.sdk.external.holder;

/**
 * Marker of the dialog view contracts that a ValueHolder (presenter) holds.
 */
public interface ExternalBaseDialog {
}
