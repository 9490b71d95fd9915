/*
 * Plain stand-in for JiYan's JiYanException (see AuthHelper).
 */
package com.xuanwu.jiyansdk.utils;

public class JiYanException extends Exception {
    public JiYanException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
