package com.velvonex.plugin.floatmenu.submenu.coupon;

import android.content.Context;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CouponJsImpl extends BaseJsImpl {
    public CouponJsImpl(Context context) {
        super(context);
    }

    private void sendRequest(final String uri, JSONObject body, final String callback) {
        Map<String, String> entity = new TreeMap<>();
        if (body != null) {
            Iterator<String> iterable = body.keys();
            while (iterable.hasNext()) {
                String key = iterable.next();
                entity.put(key, body.optString(key));
            }
        }
        HttpHelper.postRequest(Url.getDomainUrl() + uri, entity, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                Log.s(uri + " responseResult:" + responseResult.toString());
                onCallback(callback, responseResult.toString());
            }
        });
    }

    @Override
    protected void sendRequestByAction(JSONObject arguments) {
        try {
            sendRequest(arguments.optString("uri"), arguments.optJSONObject("body"), arguments.optString("callback"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
