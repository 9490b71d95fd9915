/*
 * Called when the user accepts, or when no acceptance is required.
 */
package com.velvonex.core.agreement;

public interface AgreementListener {
    void agree();
}
