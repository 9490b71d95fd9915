/*
 * Callback for the outcome of a share request: success, failure or cancellation.
 */
package com.velvonex.core.social;

public interface ShareListener
{
    void shareSuccess();

    void shareFailed();

    void shareCancel();
}
