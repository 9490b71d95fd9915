/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.velvonex.base.exception;

public class VelvonexRuntimeException extends RuntimeException {
    public VelvonexRuntimeException(String msg) {
        super(msg);
    }
}
