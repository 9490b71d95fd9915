/*
 * Plain stand-in for the zhy okhttputils Callback (not served by any registry): the request runs on
 * OkHttp's thread, parseNetworkResponse turns the response into T there, and onResponse/onError are
 * then delivered on the main thread through Platform.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
