/*
 * Reads saved login credentials from the user table through the shared DBManager, returning each
 * stored token with its account type, newest first.
 */
package com.velvonex.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.ThirdAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {
    private static AccountDao mInstance;
    private static final String ACCESS_TOKEN = "access_token";
    private static final String USER_TYPE = "user_type";

    private final DBManager mDBManager;

    private AccountDao() {
        mDBManager = DBManager.getInstance();
    }

    public static AccountDao getInstance() {
        if (mInstance == null) {
            mInstance = new AccountDao();
        }
        return mInstance;
    }

    // 查询所有的第三方登录的账号信息
    public List<ThirdAccountInfo> queryAllThirdAccountInfo() {
        List<ThirdAccountInfo> list = new ArrayList<>();

        SQLiteDatabase db = mDBManager.getReadableDatabase();

        Cursor cursor = null;
        try {
            String[] columns = {
                    ACCESS_TOKEN,  //0
                    USER_TYPE 	   //1
            };

            // Ordering by create_time descending puts the most recently created rows first in the
            // list.
            cursor = db.query(DBHelper.USER_TABLE, columns, null,
                    null, null, null, "create_time desc");

            while (cursor.moveToNext()) {
                ThirdAccountInfo thirdAccountInfo = new ThirdAccountInfo();
                thirdAccountInfo.setAccessToken(cursor.getString(0));
                // user_type is declared char(1); getInt relies on SQLite converting that text to a
                // number.
                thirdAccountInfo.setAccountType(cursor.getInt(1));
                // Rows whose access_token is null or empty are skipped, so the list may be shorter
                // than the table and is empty when no row has a token.
                if (thirdAccountInfo.getAccessToken() == null
                        || thirdAccountInfo.getAccessToken().isEmpty()) {
                    continue;
                }
                list.add(thirdAccountInfo);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
