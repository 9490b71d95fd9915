package com.bz.devieceinfomod.http.utils;

import android.app.Activity;

import com.game.sdk.PayUiFixture;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.backend.GameSdkBackend;
import stub.backend.StubBackend;

import static org.junit.Assert.assertEquals;

/** The answer envelope every com.game.sdk request goes through: code, sign, sub_msg, transport errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TCallbackTest {
    private StubBackend server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubBackend().start();
        TTWAppService.ip = "127.0.0.1:" + server.port();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the callback was told for an answer the route gives. */
    private String call(StubBackend.Route route) throws Exception {
        server.route("/probe", route);
        final List<String> told = new CopyOnWriteArrayList<>();
        OkhttpRequestUtil.get(activity, "probe", new HashMap<String, Object>(), new TCallback<GameUserResult>(activity, GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult response, int id) {
                told.add("ok " + response.getUsername());
            }

            @Override
            public void onFaild(int code, String errorMsg) {
                told.add(code + " " + errorMsg);
            }
        });
        PayUiFixture.waitFor(() -> !told.isEmpty());
        return told.isEmpty() ? "nothing" : told.get(0);
    }

    @Test
    public void signedDataIsParsedAndAlteredDataRefused() throws Exception {
        JSONObject data = new JSONObject().put("username", "player01");
        assertEquals("ok player01", call(r -> GameSdkBackend.ok(data)));
        String signedForOther = GameSdkBackend.sign("{\"username\":\"other\"}");
        assertEquals("20000 sign校验不一致！", call(r -> new JSONObject().put("code", 20000).put("msg", "ok")
                .put("data", data).put("sign", signedForOther).toString()));
        // no sign: taken as is
        assertEquals("ok player01", call(r -> new JSONObject().put("code", 20000).put("data", data).toString()));
    }

    @Test
    public void refusalsCarryTheServersSubMessage() throws Exception {
        assertEquals("20001 账号或密码错误", call(r -> GameSdkBackend.fail("账号或密码错误")));
        assertEquals("40002 ", call(r -> GameSdkBackend.tokenInvalid()));
        assertEquals("40002 余额不足", call(r -> GameSdkBackend.refuse(40002, "balance", "余额不足")));
        assertEquals("-1 未知错误", call(r -> GameSdkBackend.refuse(12345, "x", "y")));
        assertEquals("40004 没有数据", call(r -> GameSdkBackend.refuse(40004, "empty", "没有数据")));
    }

    @Test
    public void transportFailureIsANetworkError() throws Exception {
        // no route: HTTP 404
        assertEquals("0 网络异常", call(r -> null));
    }
}
