package com.velvonex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.velvonex.base.StandIn;
import com.velvonex.base.StandInCase;
import com.velvonex.base.widget.dialog.TipsDialog;
import com.velvonex.base.widget.poplayer.PopLayerJsImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import stub.backend.VelvonexBackend;

/** A pop-up's H5 page sends the player to another app (J15/J17): open it, or download it and offer the install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopLayerDownloadInstallTest extends StandInCase {

    private void jumpToOther(JSONObject jumpInfo) {
        new PopLayerJsImpl(activity, null).JumpToOther(jumpInfo.toString());
        StandIn.settle(50);
    }

    @Test
    public void appNotInstalledIsDownloadedAndItsInstallGoesThroughTheFileProvider() throws Exception {
        backend.serveFile("other.apk", new byte[]{1, 2, 3, 4});
        jumpToOther(new JSONObject().put("jump_type", 3).put("jump_path", "com.example.notinstalled")
                .put("download_url", backend.mainUrl() + "/download/other.apk"));

        StandIn.await("install tips", () -> StandIn.lastShown(TipsDialog.class) != null);
        File apk = new File(activity.getExternalFilesDir(null), "other_app.apk");
        assertEquals(4, apk.length());

        TipsDialog tips = StandIn.lastShown(TipsDialog.class);
        ((Button) tips.findViewById(ResourceUtils.getId("btn_positive"))).performClick();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(activity.getPackageName() + ".velvonex.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installedAppIsOpenedAndLoginLinksCarryTheToken() throws Exception {
        // another app on the device, with a launcher activity
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.game2";
        info.activityInfo.name = "com.example.game2.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game2"), info);
        jumpToOther(new JSONObject().put("jump_type", 3).put("jump_path", "com.example.game2")
                .put("download_url", backend.mainUrl() + "/download/other.apk"));
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.example.game2", opened.getComponent().getPackageName());
        assertNull("nothing downloaded", backend.http.lastRequest("/download/other.apk"));

        VelvonexBackend.Account account = StandIn.signIn(backend, "jumper", 20);
        jumpToOther(new JSONObject().put("jump_type", 4).put("jump_path", "https://h5.example/vip?from=pop"));
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://h5.example/vip?from=pop&token=" + account.token, browser.getDataString());
    }
}
