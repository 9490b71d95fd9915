/*
 * Bridges requests from the red-packet web page to HTTP POSTs and sends each outcome back to a
 * JavaScript callback named by the page. sendRequestByAction reads "uri", "body" and "callback"
 * from the page message. sendRequest flattens the body into a sorted string map, and
 * redPackagePostRequest posts that map to the domain URL. On success the reply is returned with
 * the original body attached. sendRoleInfo answers only type 5 requests, returning the current
 * role's server and role fields plus the middleware version as Gson JSON.
 */
package com.velvonex.plugin.floatmenu.submenu.redpacket;

import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.webview.BaseJsImpl;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketJsImpl extends BaseJsImpl {

    public RedPacketJsImpl(Context context) {
        super(context);
    }

    /**
     * Every body value goes through optString, so numbers and nested objects are sent as their
     * string form; the TreeMap orders keys alphabetically, e.g. {"b":2,"a":"x"} becomes {a="x",
     * b="2"}.
     */
    private void sendRequest(String urlStr, JSONObject body, String callback){
        Iterator<String> itr = body.keys();
        TreeMap<String, Object> params = new TreeMap<>();
        while (itr.hasNext()){
            String key = itr.next();
            params.put(key, body.optString(key));
        }
        redPackagePostRequest(urlStr, body, params , callback,"","");
    }

    public void redPackagePostRequest(String url,final JSONObject body, TreeMap<String, Object> params, final String callback, String header_key, String header_val) {
        HttpHelper.postOtherRequest(Url.getDomainUrl() + url, params, header_key, header_val, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // Status 1 is the only success case; the reply text must parse as a JSON object,
                // and the request body is added to it under "body" so the callback sees both.
                if (result.getStatusCode() == 1) {
                    Log.d("redPackagePostRequest onSuccess:" + result.getData());
                    try {
                        JSONObject jsonObject = new JSONObject(result.getData());
                        jsonObject.put("body",body);
                        Log.d("redPackagePostRequest onSuccess:" + jsonObject);
                        onCallback(callback, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not a JSON object reaches the callback as null.
                        onCallback(callback, null);
                    }
                } else {
                    Log.e("redPackagePostRequest onFail:" + result.getMessage());
                    // On failure the callback gets the bare message text rather than JSON, so the
                    // page has to tell the two kinds of reply apart.
                    onCallback(callback, result.getMessage());
                }
            }
        });
    }

    @Override
    protected void sendRequestByAction(JSONObject jsonObject) {
        // A missing "uri" yields an empty string, so the post goes to the bare domain URL. A
        // missing body becomes an empty object, giving an empty parameter map.
        String url = jsonObject.optString("uri");
        JSONObject body = jsonObject.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        sendRequest(url,body,jsonObject.optString("callback"));

    }

    @Override
    protected void sendRoleInfo(JSONObject jsonObject) {
        Role role = RoleManager.getInstance().getRole();
        int type = jsonObject.optInt("type");
        // Any other type is ignored and its callback is never invoked.
        if (type == 5) {
            TreeMap<String,Object> map = new TreeMap<>();
            // With no current role, the map holds only middlewareversion.
            if (role != null) {
                // A null or empty specific server id is reported as the number 0; otherwise its
                // string value is sent.
                map.put("specific_server_id", role.getSpecificServerId() == null || role.getSpecificServerId().isEmpty() ? 0 : role.getSpecificServerId());
                map.put("server_id", role.getServerId());
                map.put("server_name", role.getServerName());
                map.put("server_at", role.getServerStartTime());
                map.put("role_id", role.getRoleId());
                map.put("role_name", role.getRoleName());
                map.put("role_level", role.getRoleLevel());
                map.put("role_created_at", role.getRoleCreateTime());
            }
            map.put("middlewareversion", PackageInfo.getMiddlewareVersion());
            onCallback(jsonObject.optString("callback"), new Gson().toJson(map));
        }
    }

}
