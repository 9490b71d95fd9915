/*
 * Serves as the shared gateway the DAOs use to reach the database, caching one readable and one
 * writable handle and reopening either when it has been closed.
 */
package com.velvonex.base.db;

import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;

public class DBManager {
    private static DBManager mInstance = null;
    private static DBHelper mDBHelper = null;

    private SQLiteDatabase mReadableDatabase;
    private SQLiteDatabase mWritableDatabase;

    public static synchronized DBManager getInstance() {
        if (mInstance == null) {
            initializeInstance();
        }
        return mInstance;
    }

    public static synchronized void initializeInstance() {
        if (mInstance == null) {
            mInstance = new DBManager();
            // The helper is created once, from the context AppManager holds at the first call;
            // later context changes do not reach it.
            mDBHelper = DBHelper.getInstance(AppManager.getInstance().getContext());
        }
    }

    //得到数据库实例
    public synchronized SQLiteDatabase getReadableDatabase() {
        // A handle closed elsewhere is replaced on the next call instead of being returned closed.
        if (mReadableDatabase == null || !mReadableDatabase.isOpen()) {
            Log.d("DBManager getReadableDatabase");
            mReadableDatabase = mDBHelper.getReadableDatabase();
        }
        return mReadableDatabase;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mWritableDatabase == null || !mWritableDatabase.isOpen()) {
            Log.d("DBManager getWritableDatabase");
            mWritableDatabase = mDBHelper.getWritableDatabase();
        }
        return mWritableDatabase;
    }
}
