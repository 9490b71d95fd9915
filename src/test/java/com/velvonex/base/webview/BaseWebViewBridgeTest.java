package com.velvonex.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.velvonex.base.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseWebViewBridgeTest {
    private VelvonexBackend backend;

    @Before
    public void setUp() {
        backend = StandIn.setUp();
    }

    @Test
    public void h5PageGetsTheUserAndItsNativeAjaxAnswer() throws Exception {
        VelvonexBackend.Account account = StandIn.signIn(backend, "h5user", 20);
        account.vipLevel = 2;
        android.app.Activity activity = StandIn.activity();
        BaseWebView webView = new BaseWebView(activity);
        activity.setContentView(webView);
        webView.addJsInterface();
        webView.loadUrl(backend.http.baseUrl() + "/h5/vip.html");
        ShadowWebView page = shadowOf((android.webkit.WebView) webView.getView());

        // what the page's script does: window.unionMessage.getUser(), then a nativeAjax through postMessage
        BaseJsImpl bridge = (BaseJsImpl) page.getJavascriptInterface("unionMessage");
        JSONObject user = new JSONObject(bridge.getUser());
        assertEquals(account.userId, user.getString("user_id"));
        assertEquals(account.token, user.getString("access_token"));

        JSONObject ajax = new JSONObject().put("fun", "nativeAjax").put("data", new JSONObject()
                .put("uri", "/app/vip").put("callback", "onVip")
                .put("body", new JSONObject().put("access_token", user.getString("access_token")).put("server_id", "s9")));
        bridge.postMessage(ajax.toString());
        StandIn.await("answer handed to the page", () -> String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:onVip("));

        String call = page.getLastLoadedUrl();
        JSONObject answer = new JSONObject(call.substring("javascript:onVip(".length(), call.length() - 1));
        assertEquals(200, answer.getInt("code"));
        assertEquals(2, answer.getJSONObject("data").getInt("vip_level"));
        assertEquals("s9", answer.getJSONObject("data").getString("server_id"));
        assertTrue(backend.http.lastRequest("/app/vip").path.startsWith("/main/"));
    }
}
