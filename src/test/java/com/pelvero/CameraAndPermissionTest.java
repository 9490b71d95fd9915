package com.pelvero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.pelvero.jni.camera.CameraManager;
import com.velvonex.project.AppStart;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** GYBaseActivity's album, camera and permission results, as native code's CameraManager calls start them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraAndPermissionTest.DecodedMedia.class)
public class CameraAndPermissionTest {

    /** Android's getBitmap decodes the picture the Uri names; Robolectric's answers 100x100 for any picture. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodedMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private GYActivity game;
    private File photo;

    @Before
    public void startGame() {
        AppStart.setUp(); // the middleware GYActivity starts talks to the backend stand-in
        game = Robolectric.buildActivity(GYActivity.class).setup().get();
        photo = new File(game.getFilesDir(), "head.jpg");
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** CropThread waits 1 s on its own thread before the main thread goes on. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int capturedNotifies() {
        int n = 0;
        for (Runnable r : Cocos2dxGLSurfaceView.getInstance().getQueuedEvents()) {
            if (r.getClass().getEnclosingClass() == CameraManager.class) n++;
        }
        return n;
    }

    @Test
    public void albumPickIsResizedToFitTheAskedSizeAndWritten() throws Exception {
        File picked = new File(game.getFilesDir(), "picked.png");
        writeImage(picked, 250, 50);
        CameraManager.openAlbum(photo.getPath(), 50, 20, 0);
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        // no gallery app here: the chooser offers any app that gives an image
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        assertEquals("image/*", ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> capturedNotifies() == 1);

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        // scaled by the smaller ratio, so the whole picture fits 50x20
        assertEquals(50, size.outWidth);
        assertEquals(10, size.outHeight);
        assertEquals(1, capturedNotifies());
    }

    @Test
    public void cameraAsksForItsPermissionThenItsShotIsSentToCropWithTheAskedSize() throws Exception {
        CameraManager.openCamera(photo.getPath(), 64, 64, 1);
        // no camera yet: the system's permission screen, asked for CAMERA
        assertEquals(90002, shadowOf(game).getNextStartedActivityForResult().requestCode);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(90002, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals(Uri.fromFile(photo), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        writeImage(photo, 640, 480); // the camera app saves the shot
        shadowOf(game).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertEquals(64, crop.getIntExtra("outputX", 0));
        assertEquals(64, crop.getIntExtra("outputY", 0));
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra("output"));

        shadowOf(game).receiveResult(crop, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, capturedNotifies());
    }

    @Test
    public void cancelledAlbumOrCameraToastsTheFailureWithItsCode() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager.openAlbum(photo.getPath(), 100, 100, 0);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择图片失败(0)", ShadowToast.getTextOfLatestToast());

        CameraManager.openCamera(photo.getPath(), 64, 64, 1);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拍照失败(0)", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, capturedNotifies());
    }

    @Test
    public void refusedRecordPermissionShowsItsDialogAndGrantedAsksToRetry() {
        game.onRequestPermissionsResult(90003, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("录音权限被拒绝，请在系统设置中允许本应用使用麦克风", shadowOf(dialog).getMessage().toString());

        game.onRequestPermissionsResult(90003, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已获得录音权限，请重新录音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPermissionRefusedForGoodOpensTheAppsSettings() {
        CameraManager.openCamera(photo.getPath(), 64, 64, 1);
        game.onRequestPermissionsResult(90002, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + game.getPackageName()), settings.getData());
    }

    @Test
    public void grantedCameraPermissionDoesNotReopenACameraNeverAskedFor() {
        game.onRequestPermissionsResult(90002, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
