/*
 * Plain stand-in for JiYan's CompletionCallback (see AuthHelper).
 */
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {
    <T> void handler(T data, JiYanException e);
}
