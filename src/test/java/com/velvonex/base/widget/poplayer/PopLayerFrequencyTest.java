package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.velvonex.base.StandIn;
import com.velvonex.base.StandInCase;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.DialogUtils;
import com.velvonex.base.widget.dialog.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopLayerFrequencyTest extends StandInCase {

    /** Asks for the LOGIN_BEFORE pop-ups; returns the pop-up shown (then closed by the player), or null. */
    private Dialog requestLoginBeforePopups() {
        Dialog before = StandIn.lastShown(PopLayerDialog.class);
        AtomicReference<Boolean> done = new AtomicReference<>();
        new RequestPopLayerHelper().request(activity, PopLayerType.LOGIN_BEFORE, "", done::set);
        StandIn.await("pop-up shown or skipped", () -> done.get() != null || StandIn.lastShown(PopLayerDialog.class) != before);
        Dialog shown = StandIn.lastShown(PopLayerDialog.class) == before ? null : StandIn.lastShown(PopLayerDialog.class);
        if (shown != null) {
            assertTrue(shown.isShowing());
            shown.dismiss();
            StandIn.await("queue end", () -> done.get() != null);
        }
        return shown;
    }

    @Test
    public void oncePopupShowsOnceAndNotAgain() {
        VelvonexBackend.Popup notice = backend.addPopup(1, PopLayerTask.POP_LAYER_ONCE, "开服公告");
        StandIn.storeInitConfig(); // the init answer names the pop-up host and the scenes that have pop-ups

        Dialog first = requestLoginBeforePopups();
        assertTrue(first instanceof PopLayerDialog);
        assertEquals(String.valueOf(notice.popupId), SharedPreferencesHelper.getString("2" + notice.popupId));

        Dialog second = requestLoginBeforePopups();
        assertEquals(null, second);
        assertEquals(2, countPopupRequests());
    }

    @Test
    public void everyTimePopupShowsAgainAndOtherScenesAreNotAsked() {
        backend.addPopup(1, PopLayerTask.POP_LAYER_DEFAULT, "活动");
        StandIn.storeInitConfig();
        Dialog first = requestLoginBeforePopups();
        Dialog second = requestLoginBeforePopups();
        assertTrue(first instanceof PopLayerDialog);
        assertTrue(second instanceof PopLayerDialog);
        assertNotSame(first, second);

        AtomicReference<Boolean> shown = new AtomicReference<>();
        new RequestPopLayerHelper().request(activity, PopLayerType.PAY_AFTER, "", shown::set);
        assertFalse(shown.get());
        assertSame(second, StandIn.lastShown(PopLayerDialog.class));
        assertEquals(2, countPopupRequests());
    }

    @Test
    public void exitAlwaysAsksButTheExitPopupPageShowsOnlyAsOftenAsItsFrequency() {
        VelvonexBackend.Popup recommend = backend.addPopup(4, PopLayerTask.POP_LAYER_ONCE, "退出推荐");
        StandIn.storeInitConfig();

        DialogUtils.getInstance().showExitDialog(activity);
        StandIn.await("exit dialog", () -> StandIn.lastShown(ExitDialog.class) != null);
        ExitDialog first = StandIn.lastShown(ExitDialog.class);
        FrameLayout web = first.findViewById(ResourceUtils.getId("fl_web"));
        assertEquals(View.VISIBLE, web.getVisibility());
        PopLayerWebView page = (PopLayerWebView) web.getChildAt(0);
        String loaded = shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(recommend.url));
        first.findViewById(ResourceUtils.getId("btn_positive")).performClick(); // 继续游戏
        assertFalse(first.isShowing());

        DialogUtils.getInstance().showExitDialog(activity);
        StandIn.await("second exit dialog", () -> StandIn.lastShown(ExitDialog.class) != first);
        ExitDialog second = StandIn.lastShown(ExitDialog.class);
        assertTrue(second.isShowing());
        assertEquals(View.GONE, second.findViewById(ResourceUtils.getId("fl_web")).getVisibility());
    }

    private int countPopupRequests() {
        int n = 0;
        for (stub.backend.StubBackend.Request request : backend.http.requests) {
            if (request.path.endsWith("/app/popup")) {
                n++;
            }
        }
        return n;
    }
}
