/*
 * Caches user accounts in a local SQLite table named "user" and reads them back as User objects.
 * Every method borrows a readable or writable database from the one DBManager held by the
 * singleton. It builds column lists or ContentValues from the shared column-name constants and
 * runs a single query, insert, update or delete. saveUser stamps both create_time and update_time,
 * and most partial updates refresh update_time, which is the ordering key getLatestLoginUser uses
 * to pick the current account; queryAllUser orders by create_time instead. Read methods catch
 * exceptions and fall back to null, false or an empty list, while write methods only log the
 * outcome.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDao {

    /**
     * Column names of the "user" table; queries, inserts and updates all build on these constants,
     * so each string must match the table schema exactly.
     */
    private final static String UID = "uid";

    private final static String USER_TYPE = "user_type";

    private final static String ACCESS_TOKEN = "access_token";

    private final static String AUTHORIZE_CODE = "authorize_code";

    private final static String USER_NAME = "user_name";

    private final static String PASSWORD = "password";

    private final static String PHONE_NUMBER = "phone_number";

    private final static String REAL_NAME = "real_name";

    private final static String ID_CARD = "id_card";

    private final static String AGE = "age";

    private final static String IS_ADULT = "is_adult";

    private final static String INTERVAL = "interval";

    private final static String CHANGE_PASSWORD = "change_password";

    private final static String BIND_PHONE = "bind_phone";

    private final static String AUTH_IDENTITY = "auth_identity";

    private final static String COUNTRY_CERTIFICATION = "country_certification";

    private final static String STRICT_TOURIST_MODE = "strict_tourist_mode";

    private final static String CERTIFICATION_STATUS = "certification_status";

    private final static String PI = "pi";

    /**
     * The constant name is plural but the column string is singular; any code addressing this
     * column must use the string as written here.
     */
    private final static String CERTIFICATION_FAILURE_TIMES = "certification_failure_time";

    private final static String CERTIFICATION_FAILURE_CONTENT = "certification_failure_content";

    private final static String VIP_LEVEL = "vip_level";

    private final static String VIP_SCORE = "vip_score";

    private final static String VIP_NEXT_SCORE = "vip_next_score";

    private final static String MONEY_SAVE_CARD = "money_save_card";

    private final static String FIRST_PAY_TIME = "first_pay_time";

    private final static String CREATE_TIME = "create_time";

    private final static String UPDATE_TIME = "update_time";

    /**
     * Created lazily by getInstance on first use and then reused for every later call.
     */
    private static UserDao mInstance;

    /**
     * Fetched once in the constructor; each method asks it for a readable or writable database per
     * call rather than keeping a database handle in a field.
     */
    private final DBManager mDBManager;

    private UserDao() {
        mDBManager = DBManager.getInstance();
    }

    /**
     * 获取 UserDao 单例
     *
     * @return UserDao
     */
    public static UserDao getInstance() {
        // The first call builds the instance and later calls return that same object.
        if (mInstance == null) {
            mInstance = new UserDao();
        }
        return mInstance;
    }

    /**
     * 删除数据库中用户数据
     *
     * @param userId 用户id
     */
    public void deleteUser(String userId) {
        // The uid is a bound argument, and every row carrying this uid is removed, duplicates
        // included.
        long result = mDBManager.getWritableDatabase().delete("user",
                String.format("%s=?", UID), new String[]{userId});
        if (result == -1L) {
            Log.e("UserDao deleteUser data error");
        } else {
            Log.d("UserDao deleteUser data success");
        }
    }

    /**
     * 删除 uid 为空且 userName 为 #{userName} 的数据
     *
     * @param userName 用户名
     */
    public void deleteUserWithoutId(String userName) {
        SQLiteDatabase sqLiteDatabase = mDBManager.getWritableDatabase();
        // "is null" is required because "= null" never matches in SQL, so rows saved without a uid
        // could not be selected otherwise. Example: a row with user_name "abc" and a null uid is
        // removed by deleteUserWithoutId("abc"), while a row with the same name and any uid stays.
        String sql = "delete from user where " +
                USER_NAME + " = ? and " + UID + " is null";
        // The name is passed as a bound argument rather than concatenated into the statement text.
        sqLiteDatabase.execSQL(sql, new Object[]{userName});
    }

    /**
     * 获取最新登录用户
     *
     * @param loginType 用户登录类型
     * @return 用户信息
     */
    public User getLatestLoginUser(int loginType) {
        User user = null;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = mDBManager.getReadableDatabase();
        try {
            // Sorting by update_time descending with limit "0,1" (offset 0, one row) picks the row
            // written most recently by saveUser or by an update that stamps update_time.
            // updatePhone does not stamp it, so a phone change alone does not move a user to the
            // front.
            cursor = sqLiteDatabase.query(
                    "user",
                    new String[] {
                            UID, USER_TYPE, ACCESS_TOKEN,
                            AUTHORIZE_CODE, USER_NAME, PASSWORD,
                            PHONE_NUMBER, REAL_NAME, ID_CARD,
                            AGE, IS_ADULT, INTERVAL,
                            CHANGE_PASSWORD, BIND_PHONE, AUTH_IDENTITY,
                            COUNTRY_CERTIFICATION, STRICT_TOURIST_MODE,
                            CERTIFICATION_STATUS, PI, CERTIFICATION_FAILURE_TIMES,
                            CERTIFICATION_FAILURE_CONTENT, VIP_LEVEL, VIP_SCORE,
                            VIP_NEXT_SCORE, MONEY_SAVE_CARD, FIRST_PAY_TIME
                    },
                    null, null, null, null,
                    String.format("%s desc", UPDATE_TIME), "0,1");
            // An empty table leaves user as null, and that null is what the caller receives.
            if (cursor.moveToNext()) {
                user = new User();
                // Each index matches the column's position in the projection above; inserting or
                // reordering a column there shifts every index below it.
                user.setUserId(cursor.getString(0));
                user.setUserType(cursor.getInt(1));
                user.setAccessToken(cursor.getString(2));
                user.setAuthorizeCode(cursor.getString(3));
                user.setUserName(cursor.getString(4));
                user.setPassword(cursor.getString(5));
                user.setPhoneNumber(cursor.getString(6));
                user.setRealName(cursor.getString(7));
                user.setIdCard(cursor.getString(8));
                user.setAge(cursor.getInt(9));
                // Flags are stored as 1 or 0 by saveUser and updateUser, and any stored value
                // other than 1 turns into false here.
                user.setAdult(cursor.getInt(10) == 1);
                user.setInterval(cursor.getInt(11));
                user.setWhetherChangePassword(cursor.getInt(12) == 1);
                user.setWhetherBindPhone(cursor.getInt(13) == 1);
                user.setAuthIdentity(cursor.getInt(14));
                user.setCountryCertification(cursor.getInt(15) == 1);
                user.setStrictTouristMode(cursor.getInt(16) == 1);
                // Certification status and failure count are read as short, so the User setters
                // receive values narrowed to the short range.
                user.setCertificationStatus(cursor.getShort(17));
                user.setPi(cursor.getString(18));
                user.setCertificationFailureTime(cursor.getShort(19));
                user.setCertificationFailureContent(cursor.getString(20));
                user.setVipLevel(cursor.getInt(21));
                user.setVipScore(cursor.getDouble(22));
                user.setVipNextScore(cursor.getDouble(23));
                user.setMoneySaveCard(cursor.getInt(24) == 1);
                user.setFirstPayTime(cursor.getString(25));
            }
            cursor.close();
        } catch (Exception e) {
            // A failure such as a missing table or column is printed, and the method returns
            // whatever user held at that point, usually null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * 判断 userId 是否在数据库中存在
     *
     * @param userId 用户id
     * @return 是否存在
     */
    public boolean hasUser(String userId) {
        Cursor cursor = null;
        boolean hasUser = false;
        SQLiteDatabase sqLiteDatabase = mDBManager.getReadableDatabase();
        try {
            // Only the uid column is fetched, since existence is all that is asked.
            cursor = sqLiteDatabase.query(
                    "user",
                    new String[] {UID},
                    String.format("%s=?", UID),
                    new String[] {userId},
                    null, null, null);
            // One matching row is enough; several rows with the same uid still give true.
            if (cursor.moveToNext()) {
                hasUser = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also false when the query throws, so a database error looks the same to the caller as an
        // absent user.
        return hasUser;
    }

    /**
     * 查找数据库中所有用户
     *
     * @param userType 用户类型，0 表示全部类型
     * @return 数据库中用户
     */
    public List<User> queryAllUser(int userType) {
        Cursor cursor = null;
        List<User> users = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = mDBManager.getReadableDatabase();
        try {
            // 0 means every user type and skips the where clause; any other value filters on
            // user_type, bound as its decimal string, e.g. 2 becomes "2".
            if (userType == 0) {
                cursor = sqLiteDatabase.query(
                        "user",
                        new String[] {UID, USER_NAME, PASSWORD, ACCESS_TOKEN, USER_TYPE},
                        null, null, null, null,
                        String.format("%s desc", CREATE_TIME));
            } else {
                cursor = sqLiteDatabase.query(
                        "user",
                        new String[] {UID, USER_NAME, PASSWORD, ACCESS_TOKEN, USER_TYPE},
                        String.format("%s=?", USER_TYPE), new String[] {String.valueOf(userType)},
                        null, null, String.format("%s desc", CREATE_TIME));
            }
            // Only the five projected columns are copied, so the remaining fields of each User
            // keep their defaults; certification or VIP data has to come from getLatestLoginUser.
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUserId(cursor.getString(0));
                user.setUserName(cursor.getString(1));
                user.setPassword(cursor.getString(2));
                user.setAccessToken(cursor.getString(3));
                user.setUserType(cursor.getInt(4));
                users.add(user);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Ordered newest-created first; empty when no row matches or the query fails.
        return users;
    }

    /**
     * 缓存用户信息至数据库
     *
     * @param user 用户属性
     */
    public long saveUser(User user) {
        SQLiteDatabase sqLiteDatabase = mDBManager.getWritableDatabase();
        // Every column is written, including null values from the getters, so a User with no id
        // produces a row with a null uid, the kind deleteUserWithoutId removes.
        ContentValues contentValues = new ContentValues();
        contentValues.put(UID, user.getUserId());
        contentValues.put(USER_TYPE, user.getUserType());
        contentValues.put(ACCESS_TOKEN, user.getAccessToken());
        contentValues.put(AUTHORIZE_CODE, user.getAuthorizeCode());
        contentValues.put(USER_NAME, user.getUserName());
        contentValues.put(PASSWORD, user.getPassword());
        contentValues.put(PHONE_NUMBER, user.getPhoneNumber());
        contentValues.put(REAL_NAME, user.getRealName());
        contentValues.put(ID_CARD, user.getIdCard());
        contentValues.put(AGE, user.getAge());
        // Booleans become 1 or 0 so that getLatestLoginUser can turn them back with == 1.
        contentValues.put(IS_ADULT, user.isAdult() ? 1 : 0);
        contentValues.put(INTERVAL, user.getInterval());
        contentValues.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        contentValues.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        contentValues.put(AUTH_IDENTITY, user.getAuthIdentity());
        contentValues.put(COUNTRY_CERTIFICATION, user.isCountryCertification() ? 1 : 0);
        contentValues.put(STRICT_TOURIST_MODE, user.isStrictTouristMode() ? 1 : 0);
        contentValues.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        contentValues.put(PI, user.getPi());
        contentValues.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        contentValues.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        contentValues.put(VIP_LEVEL, user.getVipLevel());
        contentValues.put(VIP_SCORE, user.getVipScore());
        contentValues.put(VIP_NEXT_SCORE, user.getVipNextScore());
        contentValues.put(MONEY_SAVE_CARD, user.isMoneySaveCard() ? 1 : 0);
        contentValues.put(FIRST_PAY_TIME, user.getFirstPayTime());
        // One timestamp is read and used for both columns, so the new row starts with equal create
        // and update times and ranks ahead of rows with an older update_time in
        // getLatestLoginUser.
        int unixTime = TimeUtil.unixTime();
        contentValues.put(CREATE_TIME, unixTime);
        contentValues.put(UPDATE_TIME, unixTime);
        // insert returns the new row id, or -1 if the row could not be written, and the caller
        // receives this value unchanged.
        long result = sqLiteDatabase.insert("user", null, contentValues);
        if (result == -1L) {
            Log.e("UserDao saveUser data error");
        } else {
            Log.d("UserDao saveUser data success");
        }
        contentValues.clear();
        return result;
    }

    /**
     * 更新 certification_status、age、id_card、real_name 到数据库中
     *
     * @param user 用户信息
     */
    public void updateCertificationStatus(User user) {
        SQLiteDatabase sqLiteDatabase = mDBManager.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only the identity-check fields are written, so token, password, VIP and the other
        // columns keep their stored values.
        contentValues.put(AGE, user.getAge());
        contentValues.put(IS_ADULT, user.isAdult() ? 1 : 0);
        contentValues.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        contentValues.put(PI, user.getPi());
        contentValues.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        contentValues.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        contentValues.put(REAL_NAME, user.getRealName());
        contentValues.put(ID_CARD, user.getIdCard());
        // Refreshing update_time makes this user the one getLatestLoginUser returns next.
        contentValues.put(UPDATE_TIME, TimeUtil.unixTime());
        long result = sqLiteDatabase.update("user", contentValues, String.format("%s=?", UID),
                new String[] {user.getUserId()});
        // update returns the number of changed rows; 0 means no row has this uid, for example when
        // the user was never saved.
        if (result == 0L) {
            Log.e("UserDao updateCertificationStatus error");
        } else {
            Log.d("UserDao updateCertificationStatus success");
        }
        contentValues.clear();
    }

    /**
     * 更新用户表密码
     *
     * @param user 用户
     */
    public void updatePassword(User user) {
        SQLiteDatabase sqLiteDatabase = mDBManager.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The new password and its change flag are written in the same update, so the stored flag
        // matches the stored password.
        contentValues.put(PASSWORD, user.getPassword());
        contentValues.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        // Stamps update_time, so this user becomes the latest one read by getLatestLoginUser.
        contentValues.put(UPDATE_TIME, TimeUtil.unixTime());
        long result = sqLiteDatabase.update("user", contentValues, String.format("%s=?", UID),
                new String[] {user.getUserId()});
        if (result == 0L) {
            Log.e("UserDao updatePassword error");
        } else {
            Log.d("UserDao updatePassword success");
        }
        contentValues.clear();
    }

    /**
     * 更新用户表电话
     *
     * @param user 用户
     */
    public void updatePhone(User user) {
        SQLiteDatabase sqLiteDatabase = mDBManager.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Unlike the other partial updates, update_time is left unchanged here, so the order used
        // by getLatestLoginUser stays the same.
        contentValues.put(PHONE_NUMBER, user.getPhoneNumber());
        contentValues.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        long result = sqLiteDatabase.update("user", contentValues, String.format("%s=?", UID),
                new String[] {user.getUserId()});
        if (result == 0L) {
            Log.e("UserDao updatePhone error");
        } else {
            Log.d("UserDao updatePhone success");
        }
        contentValues.clear();
    }

    /**
     * 更新 user 属性至数据库中
     *
     * @param user 用户属性
     */
    public long updateUser(User user) {
        SQLiteDatabase sqLiteDatabase = mDBManager.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The uid is also the match key below, so writing it back stores the same value;
        // create_time is not included, which keeps the queryAllUser order intact.
        contentValues.put(UID, user.getUserId());
        contentValues.put(USER_TYPE, user.getUserType());
        contentValues.put(ACCESS_TOKEN, user.getAccessToken());
        contentValues.put(AUTHORIZE_CODE, user.getAuthorizeCode());
        contentValues.put(USER_NAME, user.getUserName());
        // A null or empty password leaves the stored one in place, e.g. calling with password ""
        // keeps whatever saveUser or updatePassword wrote earlier.
        if (user.getPassword() != null && !user.getPassword().isEmpty()) {
            contentValues.put(PASSWORD, user.getPassword());
        }

        contentValues.put(REAL_NAME, user.getRealName());
        contentValues.put(ID_CARD, user.getIdCard());
        contentValues.put(AGE, user.getAge());
        contentValues.put(IS_ADULT, user.isAdult() ? 1 : 0);
        contentValues.put(INTERVAL, user.getInterval());
        contentValues.put(CHANGE_PASSWORD, user.whetherChangePassword() ? 1 : 0);
        contentValues.put(BIND_PHONE, user.whetherBindPhone() ? 1 : 0);
        contentValues.put(AUTH_IDENTITY, user.getAuthIdentity());
        contentValues.put(COUNTRY_CERTIFICATION, user.isCountryCertification() ? 1 : 0);
        contentValues.put(STRICT_TOURIST_MODE, user.isStrictTouristMode() ? 1 : 0);
        contentValues.put(CERTIFICATION_STATUS, user.getCertificationStatus());
        contentValues.put(PI, user.getPi());
        contentValues.put(CERTIFICATION_FAILURE_TIMES, user.getCertificationFailureTime());
        contentValues.put(CERTIFICATION_FAILURE_CONTENT, user.getCertificationFailureContent());
        contentValues.put(VIP_LEVEL, user.getVipLevel());
        contentValues.put(VIP_SCORE, user.getVipScore());
        contentValues.put(VIP_NEXT_SCORE, user.getVipNextScore());
        contentValues.put(MONEY_SAVE_CARD, user.isMoneySaveCard() ? 1 : 0);
        contentValues.put(FIRST_PAY_TIME, user.getFirstPayTime());
        // Stamping update_time makes this user the latest one for getLatestLoginUser.
        contentValues.put(UPDATE_TIME, TimeUtil.unixTime());
        // Phone is written only when non-null, so a null phone keeps the stored number while an
        // empty string overwrites it, unlike the password check above, which also skips empty
        // values.
        if (user.getPhoneNumber() != null) {
            contentValues.put(PHONE_NUMBER, user.getPhoneNumber());
        }
        long result = sqLiteDatabase.update("user", contentValues,
                String.format("%s=?", UID), new String[] {user.getUserId()});
        if (result == 0L) {
            Log.e("UserDao updateUser error");
        } else {
            Log.d("UserDao updateUser success");
        }
        contentValues.clear();
        // Returns the number of rows changed, 0 when no row has this uid, so callers can tell
        // whether a matching row existed.
        return result;
    }

}
