package com.velvonex.base.widget.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.velvonex.base.StandIn;
import com.velvonex.base.StandInCase;
import com.velvonex.base.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest extends StandInCase {

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getId(id)).performClick();
    }

    @Test
    public void commonAndTipsDialogsOpenWithTheirLayoutsAndAnswerTheButtons() {
        AtomicReference<String> clicked = new AtomicReference<>();
        DialogUtils.getInstance().showTipsDialog(activity, "提示", "确定删除该账号？", "取消", "删除",
                new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        clicked.set("positive");
                    }

                    @Override
                    public void onNegativeClick() {
                        clicked.set("negative");
                    }
                });
        Dialog common = ShadowDialog.getLatestDialog();
        assertTrue(common instanceof CommonDialog && common.isShowing());
        assertEquals("确定删除该账号？", StandIn.text(common, "tv_message"));
        assertEquals("删除", StandIn.text(common, "btn_positive"));
        click(common, "btn_positive");
        assertEquals("positive", clicked.get());
        assertFalse(common.isShowing());

        DialogUtils.getInstance().showSingleTipsDialog(activity, "", "已发送", "好的", null);
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, single.findViewById(ResourceUtils.getId("btn_negative")).getVisibility());
        assertEquals(View.GONE, single.findViewById(ResourceUtils.getId("tv_title")).getVisibility());

        TipsDialog tips = new TipsDialog(activity);
        tips.setTips(null, "网络异常", "退出", "重试");
        tips.setOnClickListener(new TipsDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                clicked.set("retry");
            }

            @Override
            public void onNegativeClick() {
            }
        });
        tips.show();
        assertEquals("提示", StandIn.text(tips, "tv_title"));
        assertEquals("网络异常", StandIn.text(tips, "jh_tv_content"));
        click(tips, "btn_positive");
        assertEquals("retry", clicked.get());
    }

    @Test
    public void exitDialogOpensWhenThereIsNoExitPopup() {
        AtomicReference<String> clicked = new AtomicReference<>();
        DialogUtils.getInstance().showExitDialog(activity, new ExitDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                clicked.set("continue");
            }

            @Override
            public void onNegativeClick() {
                clicked.set("exit");
            }
        });
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        assertEquals(View.GONE, exit.findViewById(ResourceUtils.getId("fl_web")).getVisibility());
        assertNull("no pop-up asked for: the EXIT scene is not configured", backend.http.lastRequest("/app/popup"));
        click(exit, "btn_negative");
        assertEquals("exit", clicked.get());
    }

    private DownloadDialog download(String url, File dir, boolean closeDisconnectPoint, AtomicReference<String> result) {
        DownloadDialog dialog = new DownloadDialog(activity);
        dialog.setDownloadData(url, dir.getAbsolutePath(), "game.apk", closeDisconnectPoint);
        dialog.setOnDownloadListener(new DownloadDialog.OnDownloadListener() {
            @Override
            public void onComplete(String filePath) {
                result.set("done:" + filePath);
            }

            @Override
            public void onFail(String msg) {
                result.set("fail:" + msg);
            }

            @Override
            public void onCancel() {
                result.set("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void downloadDialogDownloadsTheFileAndShowsProgress() throws Exception {
        byte[] apk = new byte[50000];
        Arrays.fill(apk, (byte) 7);
        backend.serveFile("game.apk", apk);
        File dir = new File(activity.getCacheDir(), "dl");
        AtomicReference<String> result = new AtomicReference<>();

        DownloadDialog dialog = download(backend.mainUrl() + "/download/game.apk", dir, false, result);
        assertTrue(dialog.isShowing());
        StandIn.await("download", () -> result.get() != null);

        File file = new File(dir, "game.apk");
        assertEquals("done:" + file.getAbsolutePath(), result.get());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("100%", StandIn.text(dialog, "jh_tv_progress"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadResumesFromAPartialFileUnlessToldNotToAndReportsFailures() throws Exception {
        byte[] apk = "0123456789abcdef".getBytes("UTF-8");
        backend.serveFile("game.apk", apk);
        File dir = new File(activity.getCacheDir(), "dl2");
        dir.mkdirs();
        File file = new File(dir, "game.apk");
        Files.write(file.toPath(), "0123xx".getBytes("UTF-8"));
        AtomicReference<String> result = new AtomicReference<>();

        download(backend.mainUrl() + "/download/game.apk", dir, false, result);
        StandIn.await("resumed download", () -> result.get() != null);
        assertEquals("bytes=5-", backend.http.lastRequest("/download/game.apk").headers.get("range"));
        // the stand-in sends the whole file (HTTP 200), so it is written from the start
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        result.set(null);
        download(backend.mainUrl() + "/download/game.apk", dir, true, result);
        StandIn.await("fresh download", () -> result.get() != null);
        assertNull(backend.http.lastRequest("/download/game.apk").headers.get("range"));

        result.set(null);
        download(backend.mainUrl() + "/download/missing.apk", dir, false, result);
        StandIn.await("failed download", () -> result.get() != null);
        assertEquals("fail:http code 404", result.get());
    }
}
