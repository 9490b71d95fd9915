/*
 * Answers a page's file-input request with images: onShowFileChooser stores the WebView's
 * callback, requests camera permission if needed, then launches either a chooser offering the
 * gallery plus camera capture or a plain image picker. The hosting activity must forward
 * onActivityResult and onRequestPermissionsResult here; the chosen or captured image URI, or an
 * empty array on cancel, is then delivered to the callback. bind must be called with the activity
 * before onShowFileChooser, and unBind releases it. All state lives in one lazily created
 * singleton, so only one pending request is tracked at a time.
 */
package com.velvonex.base.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PermissionUtil;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.List;

public class WebImageChooserHelper {
    private static WebImageChooserHelper mWebImageChooserHelper;
    private ValueCallback<Uri[]> mFilePathCallback;
    private int mRequestCode;
    private Activity mActivity;
    private PermissionUtil mPermissionUtil;
    private Uri photoUri;

    private WebImageChooserHelper() {
    }

    /**
     * The file is named from the current time in milliseconds, as img_<millis>.jpg, inside the
     * app's external files directory; the camera app writes the photo to this URI.
     */
    private Uri createImageUri() {
        Context context = AppManager.getInstance().getContext();
        File path = new File(context.getExternalFilesDir(null).getPath());
        String filename = "img_" + System.currentTimeMillis() + ".jpg";
        return CommonUtils.uriFromFile(new File(path, filename));
    }

    public static WebImageChooserHelper getInstance() {
        if (mWebImageChooserHelper == null) {
            synchronized (WebImageChooserHelper.class) {
                if (mWebImageChooserHelper == null) {
                    mWebImageChooserHelper = new WebImageChooserHelper();
                }
            }
        }
        return mWebImageChooserHelper;
    }

    private void showCameraAndPhoto() {
        try {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The URI is kept so onActivityResult can report it, since a capture sent to
            // EXTRA_OUTPUT comes back with no data URI.
            this.photoUri = this.createImageUri();
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(pickIntent, "选择图片");
            // EXTRA_INITIAL_INTENTS places the camera option in the chooser alongside the apps
            // that handle the image picker.
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{cameraintent});
            this.mActivity.startActivityForResult(chooserIntent, this.mRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("showCameraAndPhoto error: " + e.getMessage());
            this.showPhoto();
        }
    }

    private void showPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        this.mActivity.startActivityForResult(
                Intent.createChooser(intent, "Image Chooser"),
                this.mRequestCode);
    }

    public void bind(Activity activity) {
        this.mActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with another request code, or results that arrive when no callback is pending,
        // are ignored.
        if (WebImageChooserHelper.this.mRequestCode == requestCode &&
                this.mFilePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                // A data URI means an image was picked; without one, the result is taken to be the
                // camera capture at photoUri.
                if (intent != null && intent.getData() != null) {
                    this.mFilePathCallback.onReceiveValue(new Uri[]{intent.getData()});
                } else {
                    this.mFilePathCallback.onReceiveValue(new Uri[]{photoUri});
                }
            } else {
                // Cancelling still answers the callback with an empty array, which the WebView
                // needs before it accepts another file chooser request.
                this.mFilePathCallback.onReceiveValue(new Uri[]{});
            }
            // Both are cleared so a later result with the same code is not delivered a second
            // time.
            WebImageChooserHelper.this.photoUri = null;
            this.mFilePathCallback = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionUtil != null) {
            mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Each call raises the request code by the current milliseconds modulo 10000, e.g. 0 plus
        // 4321 gives 4321, and onActivityResult matches only the newest value.
        this.mRequestCode += System.currentTimeMillis() % 10000;
        this.mFilePathCallback = filePathCallback;
        // If camera permission is already granted, the combined chooser opens at once; otherwise
        // the answer decides, with a denial falling back to the gallery-only picker and a grant
        // opening the combined chooser.
        if (PermissionUtil.checkPermission(mActivity, Manifest.permission.CAMERA)) {
            this.showCameraAndPhoto();
        } else {
            // Kept so onRequestPermissionsResult can forward the system's answer to it.
            mPermissionUtil = new PermissionUtil();
            mPermissionUtil.requestPermission(mActivity,
                    Manifest.permission.CAMERA,
                    11011, new PermissionListener() {
                        @Override
                        public void onDenied(List<String> deniedPermissionList) {
                            WebImageChooserHelper.this.showPhoto();
                        }

                        @Override
                        public void onGranted() {
                            WebImageChooserHelper.this.showCameraAndPhoto();
                        }
                    });
        }
    }

    public void unBind() {
        this.mActivity = null;
    }
}
