/*
 * Serves versioned game resources from local storage instead of the network. init loads a map of
 * resource paths to versions and the CDN base URL. shouldInterceptRequest strips that base from a
 * requested URL, and when the URL's ?v= version equals the locally recorded one, it returns the
 * local stream with a MIME type chosen from the file type. Every other case returns null, which
 * lets the WebView fetch the URL normally.
 */
package com.velvonex.base.webview;

import android.content.Context;

import com.velvonex.base.utils.GameResourceUtil;
import com.velvonex.base.utils.Log;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebViewLoadCacheHelper {

    private Context mContext;
    private String baseCDNUrl;
    private Map<String, String> mGameResHashMap;

    public void init(Context context, Map<String, String> gameResHashMap) {
        mContext = context;
        // When no map is supplied, one is built by GameResourceUtil; the CDN base is read only
        // when a map exists.
        if (gameResHashMap == null) {
            mGameResHashMap = GameResourceUtil.gameResObjectToHashMap();
        } else {
            mGameResHashMap = gameResHashMap;
        }
        if (mGameResHashMap != null) {
            baseCDNUrl = GameResourceUtil.getBaseCDNUrl();
        }
    }

    public WebResourceResponse shouldInterceptRequest(String url) {
        if (mGameResHashMap == null) {
            return null;
        }
        try {
            // With base B, the URL B + js/main.js?v=12 becomes js/main.js?v=12, which the split
            // below turns into resource js/main.js and version 12.
            String resourcePath = url.replace(baseCDNUrl, "");
            Log.e("resourcePathWithVersion:" + resourcePath);
            String resType = GameResourceUtil.getResTypeWithURL(url);
            if (resourcePath.contains("?v=")) {
                String[] strs = resourcePath.split("\\?v=");
                String resource = strs[0];
                String resourceVersion = strs[1];
                Log.e("resourceVersion:" + resourceVersion);
                String gameResVersion = GameResourceUtil.getGameResVersion(mGameResHashMap, resource);
                Log.e("localGameResVersion:" + gameResVersion);
                // Only an exact version match is served locally; a missing entry or a different
                // version falls through to null.
                if (gameResVersion != null && gameResVersion.equals(resourceVersion)) {
                    InputStream localGameRes = GameResourceUtil.getLocalGameRes(resource);
                    // Types other than html, jpg, png and js are sent as text/plain.
                    String resResponseType = "text/plain";
                    if (resType.equals("html")) {
                        resResponseType = "text/html";
                    } else if (resType.equals("jpg")) {
                        resResponseType = "image/jpeg";
                    } else if (resType.equals("png")) {
                        resResponseType = "image/png";
                    } else if (resType.equals("js")) {
                        resResponseType = "application/x-javascript";
                    }
                    Log.d("--------------------------------------------localGameRes:" + localGameRes);
                    return new WebResourceResponse(
                            resResponseType,
                            "UTF-8",
                            localGameRes
                    );
                }
            }
        } catch (Exception e) {
            // Any exception ends in a null return, including a URL ending in ?v=, whose split
            // yields no version element.
            e.printStackTrace();
        }
        return null;
    }
}
