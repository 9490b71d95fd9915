/*
 * Starts album picking, camera capture, resizing and cropping of a photo and reports the outcome
 * to native code. The static fields carry the target path, requested size and mode from openAlbum
 * or openCamera to the later result handling, so one request must finish before the next
 * overwrites them. mContext must be set through initFromJava; it is cast to Activity, and to
 * GYBaseActivity for resizing. The request codes passed to startActivityForResult and
 * requestPermissions let the activity tell the results apart.
 */
package com.pelvero.jni.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.pelvero.GYBaseActivity;
import com.pelvero.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CameraManager {
    private static Context mContext;
    private static String mPhotoPath = "";
    private static int mRequireWith = 1;
    private static int mRequireHeight = 1;
    private static int mDoWhat = 1;    //0 resize   1  crop
    /**
     * Set when openCamera stopped to ask for the camera permission, and cleared when the camera
     * was actually launched; openCameraAfterPermit retries only while it is set.
     */
    private static boolean mReopenValid;

    public static void initFromJava(Context context) {
        mContext = context;
    }

    public static void setPath(String path) {
        mPhotoPath = path;
    }

    public static void openAlbum(String path, int requireWith, int requireHeight, int doWhat) {
        mPhotoPath = path;
        mRequireWith = requireWith;
        mRequireHeight = requireHeight;
        mDoWhat = doWhat;

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Checks whether any activity resolves the plain pick intent before choosing between it
        // and a chooser.
        if (mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            //如果能找到专门的相册应用， 直接通过intent开启
            intent.setType("image/*");
            ((Activity) mContext).startActivityForResult(intent, 997);
        } else {
            //选择不同的应用进行图片提取
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.setType("image/*");
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(getContentIntent, "Select Image");
            // The chooser lists handlers for the get-content intent and adds the pick intent as an
            // extra option.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});
            ((Activity) mContext).startActivityForResult(chooserIntent, 997);
        }
    }

    public static void openCamera(final String path, int requireWith, int requireHeight, int doWhat) {
        mPhotoPath = path;
        mRequireWith = requireWith;
        mRequireHeight = requireHeight;
        mDoWhat = doWhat;
        LogUtil.showLog("申请拍照权限" + path);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runtime permissions exist only from API 23; below that the camera is launched
                // directly.
                if (Build.VERSION.SDK_INT >= 23 && mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    mReopenValid = true;
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA}, 90002);
                    return;
                }

                mReopenValid = false;
                Intent intent = new Intent();
                // 指定开启系统相机的Action 设置拍照的动作 MediaStore.ACTION_IMAGE_CAPTURE
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // 把文件地址转换成Uri格式
                Uri uri = Uri.fromFile(new File(mPhotoPath));
                // 设置系统相机拍摄照片完成后图片文件的存放地址
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                Log.e("cocos2d-x debug", "openCamera: path = " + mPhotoPath);
                ((Activity) mContext).startActivityForResult(intent, 998);
            }
        });
    }

    /**
     * Replays the last openCamera request with the saved path, size and mode; if the permission is
     * still missing, openCamera asks again and sets the flag again.
     */
    public static void openCameraAfterPermit(){
        if(!mReopenValid){
            LogUtil.showLog("无法重新打开相机");
            return;
        }
        openCamera(mPhotoPath,mRequireWith,mRequireHeight,mDoWhat);
    }

    public static void gotoSettingUI() {
        mContext.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mContext.getPackageName(), null)));
    }

    static native void nativeCapturedNotify(boolean isCaptured, String path);


    public static void capturedNotify() {
        // The native call is queued onto the GL view's thread instead of being made on the calling
        // thread, and reports whether a file now exists at mPhotoPath.
        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeCapturedNotify(new File(mPhotoPath).exists(), mPhotoPath);
            }
        });
    }

    public static void resizeOrCrop(Uri uri) {
        // Dispatches on mDoWhat: 0 resizes in place, and any other value starts the crop activity.
        if (mDoWhat == 0)
            resizePicture(uri);
        else
            cropPicture(uri, mRequireWith, mRequireHeight);
    }
//-------------------------变换代码-----------------

    public static void resizePicture(Uri uri) {
        // A null uri falls back to the file at mPhotoPath, for example one a camera capture wrote
        // to.
        if (uri == null)
            uri = Uri.fromFile(new File(mPhotoPath));

        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media
                    .getBitmap(((GYBaseActivity)mContext).getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the image cannot be loaded, afterResize is still called, so the activity is told in
        // this case too.
        if (bitmap == null) {
            ((GYBaseActivity)mContext).afterResize();
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float b1 = mRequireWith * 1f / w;
        float b2 = mRequireHeight * 1f / h;

        // Takes the smaller ratio so the image fits inside the requested box with its aspect kept:
        // a 4000x3000 image with a required 800x800 gives ratios of 0.2 and 0.2667, so 0.2 is used
        // and the result is 800x600.
        if (b1 > b2)
            b1 = b2;


        Matrix matrix = new Matrix();
        matrix.postScale(b1, b1); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        // The resized JPEG at quality 100 overwrites the file at mPhotoPath, and afterResize runs
        // in finally whether the write succeeded or threw.
        File mCurrentPhotoFile = new File(mPhotoPath);
        try {
            FileOutputStream outputStream = new FileOutputStream(mCurrentPhotoFile);
            if (resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ((GYBaseActivity)mContext).afterResize();
        }
    }

    public static void cropPicture(Uri uri, int width, int height) {
        if (uri == null)
            uri = Uri.fromFile(new File(mPhotoPath));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("outputFormat", "JPEG");//返回格式
        intent.putExtra("noFaceDetection", true); //去除默认的人脸识别，否则和剪切框同时存在
        // The cropped result is written back to mPhotoPath, the same file that capture and
        // resizing use.
        intent.putExtra("output", Uri.fromFile(new File(mPhotoPath)));  //保存路径
        ((Activity) mContext).startActivityForResult(intent, 999);
    }


}
