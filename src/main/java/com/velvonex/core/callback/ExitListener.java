/*
 * Callback reporting whether an exit was completed or cancelled.
 */
package com.velvonex.core.callback;

public interface ExitListener {

    void exitSuccess();

    void exitCancel();

}
