/*
 * Callback that receives either the OAID string or the failure's exception.
 */
package com.velvonex.base.callback;

public interface IOAIDGetter {
    void onOAIDGetComplete(String oaid);
    void onOAIDGetError(Exception exception);
}
