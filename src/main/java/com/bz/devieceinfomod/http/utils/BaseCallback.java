package com.bz.devieceinfomod.http.utils;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 网络请求回调基类，子类复写 onSuccess  onFaild（onNoData 默认按失败处理）
 */
public abstract class BaseCallback<T> extends Callback<T> {

    /** 数据所在的 key */
    protected String datakey;
    /** 请求标识与页码，用于缓存与请求状态 */
    protected String reqSign;
    protected String reqPage;
    /** 数据有更新时才回调 onSuccess */
    protected boolean isNeedUpdate = true;
    /** 是否读过缓存 */
    protected boolean isCache;
    protected ServiceInterface serviceInterface;
    protected Type type;

    public BaseCallback(Type type) {
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return null;
    }

    @Override
    public void onResponse(T response, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    public abstract void onSuccess(T response, int id);

    public abstract void onFaild(int code, String errorMsg);

    /**
     * 无数据（解析错误、sign 校验不一致等）
     */
    public void onNoData(int code, String msg) {
        onFaild(code, msg);
    }
}
