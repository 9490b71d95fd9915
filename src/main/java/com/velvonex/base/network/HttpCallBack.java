/*
 * Single-method callback that receives the finished ResponseResult, whose data has type T.
 */
package com.velvonex.base.network;

/**
 * 该类是一个泛型
 * 站在子类的角度上来讲泛型变量T对应着data的类型
 */
public interface HttpCallBack<T> {
    void onFinished(ResponseResult<T> responseResult);
}
