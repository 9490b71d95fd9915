/*
 * Callback signalling that the update flow is done and startup may continue.
 */
package com.velvonex.core.update;

public interface UpdateListener {
    void updateFinish();
}
