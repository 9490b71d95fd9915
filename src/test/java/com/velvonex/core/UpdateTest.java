package com.velvonex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.project.AppStart;
import com.velvonex.project.AppStartCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The update check in init: a soft update offers "next time", a forced one downloads and asks to install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppStartCase {

    @Before
    public void setUp() {
        settings.updateUrl = backend.http.baseUrl() + "/download/talrenia.apk";
        settings.updateSize = "85.6M";
    }

    @Test
    public void softUpdateOffersNextTimeAndInitGoesOn() {
        Activity tip = updateTip();
        assertEquals("com.velvonex.core.update.SoftUpdateTipActivity", tip.getClass().getName());
        assertTrue(text(tip, "tv_update_tips").contains("本次包大小约85.6M"));
        assertNull(AppStart.gameGot(USAction.kActionInit));

        tip.findViewById(ResourceUtils.getId("btn_next_time")).performClick();
        assertTrue(tip.isFinishing());
        AppStart.await("init callback", () -> AppStart.gameGot(USAction.kActionInit) != null);
    }

    @Test
    public void noNoticeSkipsTheSoftUpdateTipNextTime() {
        Activity tip = updateTip();
        tip.findViewById(ResourceUtils.getId("tv_no_notice")).performClick();
        assertTrue(SharedPreferencesHelper.getBoolean("SOFT_UPDATE_NOTIFY"));

        // next start of the app: straight to the channel init
        ProjectManager.getInstance().loadProject();
        AppStart.launch();
        AppStart.await("init callbacks", () -> AppStart.gameCount(USAction.kActionInit) == 2);
    }

    @Test
    public void forcedUpdateDownloadsShowsProgressThenAsksToInstall() throws Exception {
        settings.updateForce = 1;
        byte[] apk = "the new package".getBytes("UTF-8");
        backend.serveFile("talrenia.apk", apk);
        Activity tip = updateTip();
        assertEquals("com.velvonex.core.update.ForceUpdateTipActivity", tip.getClass().getName());
        assertEquals("85.6M", text(tip, "jh_package_size"));

        tip.findViewById(ResourceUtils.getId("jh_confirm")).performClick();
        long id = SharedPreferencesHelper.getLong("UPDATE_DOWNLOAD_ID");
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(settings.updateUrl, download.getUri().toString());
        Activity progress = startedBy(tip);
        assertEquals("更新包大小：85.6M", text(progress, "jh_package_size"));

        // the system's download service fetches the package (Robolectric's DownloadManager reports no byte counts)
        File file = new File(download.getDestination().getPath());
        try (InputStream in = new URL(settings.updateUrl).openStream()) {
            Files.copy(in, file.toPath());
        }
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // next start: the downloaded package is offered for installing, the game does not start
        ProjectManager.getInstance().loadProject();
        Activity install = startedBy(AppStart.launch());
        assertTrue(text(install, "jh_install_tip").endsWith("下载已完成，是否安装?"));
        install.findViewById(ResourceUtils.getId("jh_confirm")).performClick();
        Intent installer = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertNull(AppStart.gameGot(USAction.kActionInit));

        // the player removes the download from the system: the progress screen says the update was stopped
        downloads.remove(id);
        AppStart.await("stopped notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您已强制关闭强更下载", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The app's start up to the update check: agreed, activated, the update screen the game activity opened. */
    private Activity updateTip() {
        Activity game = AppStart.launch();
        assertFalse(AppStart.awaitInit(backend));
        return startedBy(game);
    }

    private static Activity startedBy(Activity from) {
        AppStart.await("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(ResourceUtils.getId(id))).getText().toString();
    }
}
