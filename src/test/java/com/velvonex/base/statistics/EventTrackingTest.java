package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velvonex.base.StandIn;
import com.velvonex.base.db.EventDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.VelvonexBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventTrackingTest {
    private VelvonexBackend backend;

    @Before
    public void setUp() {
        backend = StandIn.setUp();
    }

    private static int storedEvents() {
        return EventDao.getInstance().queryEventData().size();
    }

    @Test
    public void savedEventIsStoredThenUploadedAndItsRowGoesOnRetOne() {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.initResult(1, ""));
        StandIn.await("event row stored", () -> storedEvents() == 1);

        EventTrackingUtil.getInstance().scheduleReportData();
        StandIn.await("row deleted after upload (first report after 5 s)", 40000, () -> storedEvents() == 0);

        assertEquals(1, backend.events.size());
        JSONObject event = backend.events.get(0);
        assertEquals("agentsdk_init_result", event.optJSONObject("custom_field").optString("action"));
        assertNotNull("uploaded with the device info", event.optJSONObject("device"));
    }

    @Test
    public void aLinkInAnEventIsStoredAsItIs() throws Exception {
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.showForceUpdate("http://dl.example/game.apk?v=2", "30M"));
        StandIn.await("event row stored", () -> storedEvents() == 1);
        JSONObject stored = new JSONObject(EventDao.getInstance().queryEventData().get(0).getEvent());
        assertEquals("http://dl.example/game.apk?v=2", stored.getJSONObject("custom_field").getString("link"));
    }

    @Test
    public void refusedUploadKeepsTheRows() throws Exception {
        // an H5 event without an action: the tracker refuses the batch ({"ret":0})
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.sendH5Event(new JSONObject("{\"module\":\"h5\"}"), true));
        StandIn.await("event row stored", () -> storedEvents() == 1);

        EventTrackingUtil.getInstance().scheduleReportData();
        StandIn.await("upload tried (first report after 5 s)", 40000, () -> backend.http.lastRequest("/api/v1/sdk/report") != null);
        StandIn.settle(300);

        assertTrue(backend.events.isEmpty());
        assertEquals(1, storedEvents());
    }
}
