/*
 * Handles a gift request coming from page script: getGift records the external files directory,
 * fetches the popup list, and lets the first popup entry decide the flow. If some installed
 * activity can open the entry's jump URL, a dialog offers to launch it through BaseJsImpl.
 * Otherwise the presenter looks for an APK named after the MD5 of the download URL. If that file
 * exists, it offers to install it; if not, it downloads it under a temporary name, renames it to
 * the MD5 name and then offers the install. Dialog shows and clicks are saved as tracking events,
 * and failures end in a toast.
 */
package com.velvonex.base.webview.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DownloadHelper;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.utils.UrlUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.entity.JumpTipsEntity;
import com.velvonex.base.widget.dialog.TipsDialog;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftPresenter {
    /**
     * Temporary name used while an APK downloads. It is renamed on completion, so only the MD5
     * name is ever checked as a finished download.
     */
    private static final String DOWNLOADING_FILE_NAME = "xingchengu_download.apk";
    private final BaseJsImpl mBaseJsImpl;
    /**
     * Set by getGift before each request and read by every later step, including download
     * callbacks, so getGift must be the entry point.
     */
    private String apkPath;

    public GiftPresenter(BaseJsImpl baseJsImpl) {
        mBaseJsImpl = baseJsImpl;
    }

    /**
     * True when at least one activity resolves an ACTION_VIEW intent for the URL, which is how an
     * installed target app is detected.
     */
    private boolean hasApp(Context context, String url) {
        Log.d("hasApp, uri is " + url);
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    private void request(final Context context, final String giftId) {
        // Sends the access token of the latest logged-in user, or an empty string when there is
        // none.
        User user = UserDao.getInstance().getLatestLoginUser(0);
        HttpHelperUtils.getPopupList(6, "",
                user != null ? user.getAccessToken() : "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                try {
                    JSONObject popupJsonObject = responseResult.getData();
                    JSONArray popupArray = popupJsonObject.getJSONArray("popup");
                    // Only the first popup is used. An empty array, like any exception while
                    // reading or parsing, falls through to the failure toast.
                    if (popupArray.length() > 0) {
                        Object popupObject = popupArray.get(0);
                        String jumpTipsString = popupObject.toString();
                        JumpTipsEntity jumpTipsEntity = new Gson().fromJson(jumpTipsString, JumpTipsEntity.class);
                        // With giftId 42, the string gift_id=42 is passed to
                        // UrlUtil.spliceUrlInUrl along with the parameter name url. An empty id
                        // leaves the jump URL as received.
                        if (!TextUtils.isEmpty(giftId)){
                            jumpTipsEntity.setJumpUrl(UrlUtil.spliceUrlInUrl(jumpTipsEntity.getJumpUrl(), "url",
                                    "gift_id=" + giftId));
                        }
                        requestSuccess(context, jumpTipsEntity);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestFail(context, "请到星辰谷app领取~");
            }
        });
    }

    private void requestFail(Context context, String msg) {
        ToastUtil.getInstance(context).showShortToast(msg);
    }

    private void requestSuccess(Context context, JumpTipsEntity jumpTipsEntity) {
        // An empty jump URL is reported as bad data before any dialog is shown.
        if (TextUtils.isEmpty(jumpTipsEntity.getJumpUrl())) {
            requestFail(context, "数据异常，请重试！");
            return;
        }
        if (hasApp(context, jumpTipsEntity.getJumpUrl())) {
            showJumpTipsDialog(context, jumpTipsEntity);
        } else {
            // Finished downloads are stored under the MD5 of the download URL, so the same URL
            // always maps to the same file and an earlier download is offered for install instead
            // of being fetched again.
            String downloadFileName = MD5Util.md5(jumpTipsEntity.getDownloadUrl());
            File apkFilePath = new File(apkPath, downloadFileName);
            if (apkFilePath.exists()) {
                showInstallTips(context, apkPath + "/" + downloadFileName);
            } else {
                try {
                    File[] files = apkFilePath.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            Log.d("delete file before download by " + file.getPath() + " " + file.delete());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDownloadTipsDialog(context, jumpTipsEntity);
            }
        }
    }

    private void showDownloadDialog(Context context, final JumpTipsEntity jumpTipsEntity) {
        // Without a download URL nothing is fetched, and a long toast is shown instead.
        if (TextUtils.isEmpty(jumpTipsEntity.getDownloadUrl())) {
            ToastUtil.getInstance(context).showLongToast("下载失败，请重试！");
            return;
        }
        // Any leftover temporary file is deleted before the download writes to the same name.
        File file = new File(apkPath, DOWNLOADING_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
        DownloadHelper.getInstance().showDownloadDialog(context, jumpTipsEntity.getDownloadUrl(), apkPath,
                DOWNLOADING_FILE_NAME, false, new DownloadHelper.OnDownloadCallBack() {
                    @Override
                    public void onComplete(String filePath) {
                        String downloadFileName = MD5Util.md5(jumpTipsEntity.getDownloadUrl());
                        // Renaming to the MD5 name is what lets requestSuccess find this APK on a
                        // later request.
                        FileUtils.getInstance().renameFile(filePath, apkPath + File.separator + downloadFileName);
                        DownloadHelper.getInstance().showInstallTips(context, apkPath + File.separator + downloadFileName);
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.e("GiftPresenter download apk fail, msg is " + msg);
                        requestFail(context, "下载异常，请重试！");
                    }
                });
    }

    private void showDownloadTipsDialog(final Context context, final JumpTipsEntity jumpTipsEntity) {
        // The show event is saved before the dialog appears; the jump dialog saves the same event
        // with the same arguments.
        EventTrackingUtil.getInstance().saveEvent(
                EventTrackingUtil.popLayerShow(jumpTipsEntity.getPopupId(), 6, jumpTipsEntity.getPriority(),
                        4, jumpTipsEntity.getTitle(), jumpTipsEntity.getIsClose(), ""));
        TipsDialog tipsDialog = new TipsDialog(context);
        tipsDialog.setTips(jumpTipsEntity.getTitle(), jumpTipsEntity.getDownloadText(), "取消", "下载");
        tipsDialog.setOnClickListener(new TipsDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {
                // Cancel is recorded with action code 1 and download with 3, while the jump dialog
                // records launch with 4.
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.popLayerClick(1, jumpTipsEntity.getPopupId(),
                        6, 4, jumpTipsEntity.getTitle(), ""));
            }

            @Override
            public void onPositiveClick() {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.popLayerClick(3, jumpTipsEntity.getPopupId(),
                        6, 4, jumpTipsEntity.getTitle(), ""));
                showDownloadDialog(context, jumpTipsEntity);
            }
        });
        tipsDialog.show();
    }

    /**
     * Public and static, so it needs no presenter instance. Cancel does nothing, and install hands
     * the file path to CommonUtils.installApk.
     */
    public static void showInstallTips(final Context context, final String apkFilePath) {
        TipsDialog tipsDialog = new TipsDialog(context);
        tipsDialog.setTips("", "确认安装应用吗?", "取消", "安装");
        tipsDialog.setOnClickListener(new TipsDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                CommonUtils.installApk(context, apkFilePath);
            }
        });
        tipsDialog.show();
    }

    private void showJumpTipsDialog(Context context, final JumpTipsEntity jumpTipsEntity) {
        EventTrackingUtil.getInstance().saveEvent(
                EventTrackingUtil.popLayerShow(jumpTipsEntity.getPopupId(), 6, jumpTipsEntity.getPriority(),
                        4, jumpTipsEntity.getTitle(), jumpTipsEntity.getIsClose(), ""));
        TipsDialog tipsDialog = new TipsDialog(context);
        tipsDialog.setTips(jumpTipsEntity.getTitle(), jumpTipsEntity.getJumpText(), "取消", "启动");
        tipsDialog.setOnClickListener(new TipsDialog.OnClickListener() {
            @Override
            public void onNegativeClick() {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.popLayerClick(1, jumpTipsEntity.getPopupId(),
                        6, 4, jumpTipsEntity.getTitle(), ""));
            }

            @Override
            public void onPositiveClick() {
                EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.popLayerClick(4, jumpTipsEntity.getPopupId(),
                        6, 4, jumpTipsEntity.getTitle(), ""));
                // With no BaseJsImpl, confirming only records the click and launches nothing.
                if (mBaseJsImpl != null) {
                    mBaseJsImpl.openApp(jumpTipsEntity.getJumpUrl());
                }
            }
        });
        tipsDialog.show();
    }

    public void getGift(final Context context, JSONObject jsonObject) {
        // A null object or a missing gift_id gives an empty id, which leaves the jump URL
        // unspliced.
        String giftId = jsonObject == null ? "" : jsonObject.optString("gift_id");
        // The directory is fixed here for the whole flow, including the download callbacks that
        // run later.
        apkPath = context.getExternalFilesDir(null).getPath();
        request(context, giftId);
    }
}
