/*
 * Defines the local SQLite database: onCreate builds the current version-11 schema in one go
 * (user, event_table and order_polling), while onUpgrade brings older files forward by running
 * per-version migration steps in sequence. One static instance is reused, built from the first
 * context passed in. The table name constants are package-private so the DAO classes in this
 * package can name tables without repeating strings.
 */
package com.velvonex.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.utils.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME  = "jh_middleware_sdk_db.db";
    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade on existing files; a matching case and
     * step must then be added there for the new version.
     */
    private static final int VERSION = 11;

    static final String EVENT_TABLE          = "event_table";
    /** 订单状态表 */
    static final String ORDER_POLLING_TABLE = "order_polling";
    /** 用户表 */
    static final String USER_TABLE = "user";

    private static DBHelper dbHelper;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Later calls ignore their context argument and return the helper built from the first one.
     */
    public static DBHelper getInstance( Context context) {
        if(dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }


    /**
     * userInfo中添加了vip信息
     */
    private void updateEightToNine(SQLiteDatabase db) {
        // ADD COLUMN leaves these three fields NULL in existing rows; running it on a table that
        // already has them would fail, which is why each step runs only once per upgrade.
        db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN vip_level SMALLINT(4)");
        db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN vip_score FLOAT");
        db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN vip_next_score FLOAT");
    }

    /**
     * game_cycle_time舍弃，event新表
     */
    private void updateNineToTen(SQLiteDatabase db) {
        // Both old tables are dropped with their data; only the new event_table, with an
        // autoincrement id and an event text column, replaces them.
        db.execSQL("drop table if exists game_cycle_time");
        db.execSQL("drop table if exists event");
        db.execSQL("create table if not exists event_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "event varchar(256)" +
                ");");

    }

    private void updateTenToEleven(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN money_save_card SMALLINT(4)");
        db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN first_pay_time varchar(64)");
    }

    /**
     * 更新用户表
     */
    private void updateFiveToSix(SQLiteDatabase db) {
        // Drops the old account table with its data and creates user with the columns of that era;
        // if not exists leaves an existing user table untouched. The seven-to-eight, eight-to-nine
        // and ten-to-eleven steps later add the remaining columns, giving the same column set as
        // onCreate in a different order.
        db.execSQL("drop table if exists account");
        db.execSQL("create table if not exists user (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," + "uid varchar(64) unique," +
                "user_type char(1)," + "access_token varchar(64)," + "authorize_code varchar(20)," +
                "user_name varchar(64)," + "password varchar(64)," + "phone_number varchar(20)," +
                "real_name varchar(20)," + "id_card varchar(20)," +
                "age SMALLINT(4)," + "is_adult SMALLINT(4)," + "interval varchar(64)," +
                "auth_identity SMALLINT(4)," + "country_certification SMALLINT(4)," +
                "strict_tourist_mode SMALLINT(4)," +
                "certification_status SMALLINT(4)," +
                "pi varchar(20)," +
                "certification_failure_time SMALLINT(4)," +
                "certification_failure_content varchar(128)," +
                "create_time INTEGER not null," +
                "update_time INTEGER not null" + ");");
    }

    /**
     * 清理掉无效的表
     */
    private void updateFourToFive(SQLiteDatabase db) {
        db.execSQL("drop table if exists config");
        db.execSQL("drop table if exists switch_info");
        db.execSQL("drop table if exists tips_info");
        db.execSQL("drop table if exists apk_update_info");
        db.execSQL("drop table if exists agreement_info");
        db.execSQL("drop table if exists pay_info");
    }

    /**
     * 删除third_account表
     */
    private void updateSixToSeven(SQLiteDatabase db) {
        db.execSQL("drop table if exists third_account");
    }

    /**
     * userinfo表中增加密码修改和绑定状态标识
     * @param db 数据库操作对象
     */
    private void updateSevenToEight(SQLiteDatabase db) {
        // Existing rows get NULL for both flags until something writes them.
        db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN change_password SMALLINT(4)");
        db.execSQL("ALTER TABLE " + USER_TABLE + " ADD COLUMN bind_phone SMALLINT(4)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DbHelper onCreate");

        //用户表，账号信息
        String user_sql = "create table if not exists user (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid varchar(64) unique," +  // 用户uid
                "user_type char(1)," +       // 用户类型
                "access_token varchar(64)," + // 票据
                "authorize_code varchar(20)," +
                "user_name varchar(64)," +
                "password varchar(64)," +
                "phone_number varchar(20)," +        // 手机号
                "real_name varchar(20)," +
                "id_card varchar(20)," +
                "age SMALLINT(4)," +
                "is_adult SMALLINT(4)," +
                "interval varchar(64)," +
                "change_password SMALLINT(4)," +    //是否设置修改密码
                "bind_phone SMALLINT(4)," +          //是否绑定手机号
                "auth_identity SMALLINT(4)," +
                "country_certification SMALLINT(4)," +
                "strict_tourist_mode SMALLINT(4)," +
                "certification_status SMALLINT(4),"+  // 用户是否已经完成实名认证
                "pi varchar(20)," +// pi字段
                "certification_failure_time SMALLINT(4)," + // 实名认证失败连续次数
                "certification_failure_content varchar(128)," + // 实名认证失败原因
                "vip_level SMALLINT(4)," + // vip等级
                "vip_score FLOAT," + // vip当前积分
                "vip_next_score FLOAT," + // vip到达下一级所需积分
                "money_save_card SMALLINT(4)," +
                "first_pay_time varchar(64)," +
                "create_time INTEGER not null," +
                "update_time INTEGER not null" + ");";
        db.execSQL(user_sql);

        //事件表，所有数据
        String matrix_event = "create table if not exists event_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," + "event varchar(256)" +
                ");";
        db.execSQL(matrix_event);

        //订单支付轮询状态表
        db.execSQL("create table if not exists "+ ORDER_POLLING_TABLE + "(" +
        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "money INTEGER not null," +
        "pay_type varchar(20) not null default \'unkown\'," +
        "order_id varchar(64) not null, "+
        "product_id varchar(128) not null," +
        "product_name varchar(64) not null,"+
        "product_description varchar(64) not null,"+
        "product_count INTEGER not null,"+
        "is_arrived SMALLINT(1) not null, "+
        "retry_time SMALLINT(1) not null,"+
        "create_time INTEGER not null,"+
        "update_time INTEGER not null" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DbHelper onUpgrade " + oldVersion + " to " + newVersion);
        // Cases have no break, so control enters at oldVersion and falls through every later step;
        // e.g. oldVersion 8 runs eightToNine, nineToTen and tenToEleven, while 1 to 4 all start at
        // fourToFive. New steps must be appended in version order before default.
        switch (oldVersion){
            case 1:
            case 2:
            case 3:
            case 4:
                updateFourToFive(db);
            case 5:
                updateFiveToSix(db);
            case 6:
                updateSixToSeven(db);
            case 7:
                updateSevenToEight(db);
            case 8:
                updateEightToNine(db);
            case 9:
                updateNineToTen(db);
            case 10:
                updateTenToEleven(db);
            default:
                break;
        }
    }
}
