package com.velvonex.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.RelativeLayout;

import com.velvonex.base.StandIn;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.widget.poplayer.PopLayerDialog;
import com.velvonex.base.widget.poplayer.PopLayerWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHelperUtilsTest {
    private VelvonexBackend backend;

    @Before
    public void setUp() {
        backend = StandIn.setUp();
    }

    @After
    public void tearDown() {
        Url.useSpareUrl = false;
    }

    @Test
    public void heartbeatAnswerWithPopupListReachesThePopupLayer() {
        Activity activity = StandIn.activity();
        VelvonexBackend.Account minor = StandIn.signIn(backend, "kid01", 15);
        minor.onlineSeconds = backend.minorOnlineLimit - 60;
        User user = UserDao.getInstance().getLatestLoginUser(0);

        HttpHelperUtils.sendHeartbeat(activity, user, "si", 0, -1);
        StandIn.await("pop-up dialog", () -> StandIn.lastShown(PopLayerDialog.class) != null);

        Dialog popup = StandIn.lastShown(PopLayerDialog.class);
        assertTrue(popup.isShowing());
        RelativeLayout root = popup.findViewById(ResourceUtils.getId("jh_rl_root"));
        PopLayerWebView web = (PopLayerWebView) root.getChildAt(0);
        String loaded = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/h5/limit?uid=" + minor.userId));
    }

    @Test
    public void heartbeatWithinTheLimitOrOfAnAdultBringsNoPopup() {
        Activity activity = StandIn.activity();
        VelvonexBackend.Account adult = StandIn.signIn(backend, "grown01", 30);
        adult.onlineSeconds = backend.minorOnlineLimit;

        HttpHelperUtils.sendHeartbeat(activity, UserDao.getInstance().getLatestLoginUser(0), "si", 1, -1);
        StandIn.await("heartbeat counted", () -> adult.onlineSeconds == backend.minorOnlineLimit + 60);
        StandIn.settle(300);
        assertNull(StandIn.lastShown(PopLayerDialog.class));
    }

    @Test
    public void brokenMainDomainSwitchesToTheSpareOne() {
        VelvonexBackend.Account account = StandIn.signIn(backend, "vip01", 20);
        account.vipLevel = 3;
        backend.mainDown = true;
        AtomicReference<ResponseResult<JSONObject>> result = new AtomicReference<>();

        HttpHelperUtils.getVipInfo(account.token, "s1", "", result::set);
        StandIn.await("vip answer", () -> result.get() != null);

        assertEquals(1, result.get().getStatusCode());
        assertEquals(3, result.get().getData().optInt("vip_level"));
        assertTrue(Url.useSpareUrl);
        assertTrue(backend.http.requests.get(0).path.startsWith("/main/"));
        assertTrue(backend.http.lastRequest("/app/vip").path.startsWith("/spare/"));
    }

    @Test
    public void shareConfigFollowsTheGameSettingsAndNeedsAValidToken() throws Exception {
        StandIn.signIn(backend, "share01", 20);
        backend.shareConfig.put("line1", "一起来玩");
        AtomicReference<ResponseResult<ShareSwitch>> result = new AtomicReference<>();

        HttpHelperUtils.getShareConfigInfo(result::set);
        StandIn.await("share config", () -> result.get() != null);
        ShareSwitch shareSwitch = result.get().getData();
        assertTrue(shareSwitch.isOpen());
        assertEquals("一起来玩", shareSwitch.getLine1());
        assertTrue(shareSwitch.getWechatShareSwitch());
        assertFalse(shareSwitch.getSinaShareSwitch());

        backend.accounts.clear(); // the server forgot the session
        result.set(null);
        HttpHelperUtils.getShareConfigInfo(result::set);
        StandIn.await("share config refused", () -> result.get() != null);
        assertEquals(0, result.get().getStatusCode());
        assertEquals("登录已失效", result.get().getMessage());
    }
}
