/*
 * Wraps the system DownloadManager to fetch an update APK and track it across launches.
 * startDownload enqueues the request and saves its id under the preference key UPDATE_DOWNLOAD_ID,
 * and checkStatus, installApk, the completion receiver and the progress screen read that same id
 * back. Status and progress come from DownloadManager queries by id. Pause, resume and restart
 * first check that every matched row is in an allowed state, then write control and status columns
 * straight into the downloads content provider using the names in Downloads.
 */
package com.velvonex.core.update;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

/**
 * Providing functions for downloading apk
 *
 */

public class DownLoadManager {

    private static DownLoadManager instance = null;
    /**
     * System download service obtained from AppManager's context; every query, enqueue and remove
     * in this class goes through it.
     */
    private static DownloadManager mDownloadManager = null;
    /**
     * The download is complete and the file has been downloaded.
     */
    static final int DOWNLOAD_SUCCESS = 1;
    /**
     * The download is still in progress
     */
    static final int DOWNLOAD_PROCESS = 2;
    /**
     * There is no usable download
     */
    static final int DOWNLOAD_NEVER = 3;


    /**
     * DownLoadManager is a single instance of the class, and its single instance properties are accessed through the interface getInstance.
     */
    private DownLoadManager() {
    }

    /**
     * Binds the service in the same step that creates the singleton, and the constructor is
     * private, so any instance implies the service is already set.
     */
    public static DownLoadManager getInstance() {
        if (instance == null) {
            mDownloadManager = (DownloadManager) AppManager.getInstance().getContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            instance = new DownLoadManager();

        }
        return instance;
    }

    /**
     * Enqueue the apk download and return its download id
     */
    private long downloadApk(String url, String name) {
        Log.d("downloadApk");
        DownloadManager.Request appRequest = new DownloadManager.Request(Uri.parse(url));
        appRequest.setTitle(name);
        appRequest.setVisibleInDownloadsUi(true);
        // Allows Wi-Fi and mobile data, but the download is not run over a roaming connection.
        appRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        appRequest.setAllowedOverRoaming(false);
        appRequest.setDescription("正在为您更新游戏，请稍候...");
        // Store the apk in the "velvonex" folder of the app's external files directory

        appRequest.setDestinationInExternalFilesDir(AppManager.getInstance().getContext(), "velvonex", name + ".apk");
        // Start downloading
        long downloadId = mDownloadManager.enqueue(appRequest);
        return downloadId;
    }

    /**
     * Get the local file address according to the download id
     */
    private String getFileUri(long downloadId) {
        // Get download file information
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        String fileUri = "";
        Cursor mCursor = mDownloadManager.query(query);
        if (mCursor != null && mCursor.moveToFirst()) {
            fileUri = mCursor.getString(mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        Log.e("getFileUri, the fileUri is " + fileUri);
        return fileUri;
    }

    /**
     * Produces one string argument per id, in the same order as the placeholders from
     * getWhereClauseForIds.
     */
    private String[] getWhereArgsForIds(long[] ids) {
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    /**
     * Builds one placeholder per id joined by OR; e.g. ids {5, 7} give "(_id = ? OR _id = ? )",
     * which together with getWhereArgsForIds selects exactly those provider rows.
     */
    private String getWhereClauseForIds(long[] ids) {
        StringBuilder where = new StringBuilder();
        where.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                where.append("OR ");
            }
            where.append("_id");
            where.append(" = ? ");
        }
        where.append(")");
        return where.toString();
    }

    /**
     *  Does apk exist?
     */
    private static boolean hasFile(String downloadApk) {
        return new File(downloadApk).exists();
    }

    /**
     * download file status, -1 if the download can't be found
     */
    private int queryDownloadStatus(long... ids) {
        // -1 is not a DownloadManager status, so checkStatus reads it as "no such download". With
        // several ids, only the first matching row's status is read.
        int status = -1;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(ids);

        Cursor c = mDownloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.d("强更下载状态：STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.d("强更下载状态：STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.d("强更下载状态：STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.d("强更下载状态：下载完成");
                    break;
                case DownloadManager.STATUS_FAILED:
                    // Every queried id is removed here, so a later query for the same id finds no
                    // row and returns -1.
                    Log.d("强更下载状态：STATUS_FAILED");
                    // drop the failed download task
                    mDownloadManager.remove(ids);
                    break;
            }
        } else {
            Log.d("查询不到id");
        }
        if (c != null) {
            c.close();
        }
        return status;
    }

    /**
     * resume download
     *
     */
    private void resumeDownload(long... ids) {
        // Acts only when every matching row is paused; any other status logs and returns without
        // writing. The update marks the rows pending and sets control back to run, reversing the
        // value pauseDownload writes.
        Log.d("resumeDownload");
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_PAUSED) {
                    Log.e("Cann only resume a paused download: "
                            + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_RUN);
        AppManager.getInstance().getContext().getContentResolver().update(Downloads.CONTENT_URI,
                values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * determine whether a download has been completed
     *
     */
    int checkStatus() {
        long downloadId = SharedPreferencesHelper.getLong("UPDATE_DOWNLOAD_ID");
        Log.d("checkStatusToDownload, the downloadId is " + downloadId);
        int status = queryDownloadStatus(downloadId);
        // Maps system status to this class's codes. Successful with the file still on disk gives
        // DOWNLOAD_SUCCESS, and failed or missing gives DOWNLOAD_NEVER. Paused, pending or running
        // gives DOWNLOAD_PROCESS after a resume attempt, which changes only a paused download.
        switch (status) {
            case DownloadManager.STATUS_SUCCESSFUL:// When downloaded, check if file exists
                String fileUri = getFileUri(downloadId);
                if (hasFile(fileUri.replace("file://", ""))) {
                    return DOWNLOAD_SUCCESS;
                } else { // The file is gone, remove the download so it can be downloaded again
                    mDownloadManager.remove(downloadId);
                    return DOWNLOAD_NEVER;
                }
            case DownloadManager.STATUS_FAILED: // have not downloaded
            case -1:
                return DOWNLOAD_NEVER;
            default: // Download not finished yet, try to resume it
                resumeDownload(downloadId);
                return DOWNLOAD_PROCESS;
        }
    }

    /**
     * install apk
     *
     * @param mContext context
     */
    void installApk(Context mContext) {
        // Installs from the stored download's path, and does nothing when the URI is null or
        // empty, as when the id has no row.
        long downloadId = SharedPreferencesHelper.getLong("UPDATE_DOWNLOAD_ID");
        String uri = getFileUri(downloadId);
        if (uri != null && !uri.isEmpty()) {
            CommonUtils.installApk(mContext, uri.replace("file://", ""));
        }
    }

    /** Pause download */
    public void pauseDownload(long... ids) {
        // Proceeds only when every matching row is running or pending, then writes control as
        // paused and no_integrity as 1.
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_RUNNING &&
                        status != DownloadManager.STATUS_PENDING) {
                    Log.e("Can only pause a running download: "
                            + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CONTROL, Downloads.CONTROL_PAUSED);
        values.put(Downloads.COLUMN_NO_INTEGRITY, 1);
        AppManager.getInstance().getContext().getContentResolver().update(Downloads.CONTENT_URI,
                values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Query the progress of the download in percent, -100 if the download can't be found
     */
    int queryDownloadProcess(long downloadId) {
        // Formats the downloaded fraction to two decimals and scales it by 100. For example, 512
        // of 1024 bytes gives "0.50" and 50, while 1023 of 1024 rounds to "1.00" and already
        // reports 100.
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor mCursor = mDownloadManager.query(query);
        if (mCursor != null && mCursor.moveToFirst()) {
            int totalSize = mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int downloadSize = mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            mCursor.close();
            // Locale.US keeps the dot decimal separator that Float.parseFloat needs.
            Formatter formatter = new Formatter(Locale.US);
            formatter.format("%.2f", downloadSize * 1.0f / totalSize);
            int progress = (int) (Float.parseFloat(formatter.toString()) * 100);
            formatter.close();
            mCursor.close();
            return progress;
        }
        // Lies outside 0 to 100, so the progress screen treats any negative value as a lost
        // download.
        return -100;
    }

    /**
     * Download the task again
     *
     */
    public void restartDownload(long... ids) {
        // Proceeds only when every matching row has finished, successfully or not. It then zeroes
        // the byte count, sets the total to -1, clears the stored file path and sets the status to
        // pending.
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(ids));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_SUCCESSFUL &&
                        status != DownloadManager.STATUS_FAILED) {
                    Log.e("Cannot restart incomplete download: "
                            + cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                    return;
                }
            }
        } finally {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_CURRENT_BYTES, 0);
        values.put(Downloads.COLUMN_TOTAL_BYTES, -1);
        values.putNull(Downloads.DATA);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        AppManager.getInstance().getContext().getContentResolver().update(Downloads.CONTENT_URI,
                values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Uses title as both the visible title and the file base name, and overwrites any earlier id
     * under UPDATE_DOWNLOAD_ID.
     */
    void startDownload(String title, String url) {
        Log.d("startDownload");
        long downloadId = downloadApk(url, title);
        Log.d("downloadId is " + downloadId);
        SharedPreferencesHelper.save("UPDATE_DOWNLOAD_ID", downloadId);
    }

    /**
     * Download constant class
     *
     */
    private static class Downloads {

        /**
         * Provider table that pause, resume and restart update through the content resolver,
         * matching rows by _id.
         */
        static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
        /**
         * The control being set on this download
         * <P>Type: INTEGER</P>
         */
        static final String COLUMN_CONTROL = "control";
        /**
         * The status of a download
         * <P>Type: INTEGER</P>
         */
        static final String COLUMN_STATUS = "status";
        /**
         * The no_integrity column of a download
         */
        static final String COLUMN_NO_INTEGRITY = "no_integrity";
        /**
         * Current bytes
         * <P>Type: INTEGER</P>
         */
        static final String COLUMN_CURRENT_BYTES = "current_bytes";
        /**
         * Total bytes
         * <P>Type: INTEGER</P>
         */
        static final String COLUMN_TOTAL_BYTES = "total_bytes";
        /**
         * The local file of the download
         * <P>Type: TEXT</P>
         */
        static final String DATA = "_data";

        /**
         * This download is allowed to run.
         */
        static final int CONTROL_RUN = 0;

        /**
         * This download must pause at the first opportunity.
         */
        static final int CONTROL_PAUSED = 1;


        /**
         * This download hasn't started yet
         */
        static final int STATUS_PENDING = 190;
    }
}
