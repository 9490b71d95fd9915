/*
 * Tracks payment orders in order_polling: addOrder stores an order as not arrived with zero
 * retries, getNoArrivedOrder lists unarrived orders still below a retry limit,
 * updateOrderRetryTime increments a per-order counter, and setOrderArrived takes an order out of
 * that list. Rows are matched by order_id, which has no unique constraint, so readers differ on
 * duplicates. Errors are logged or printed rather than thrown.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.bean.Order;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {
    private static final String MONEY = "money";
    private static final String ORDER_ID = "order_id";
    private static final String PAY_TYPE = "pay_type";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_NAME = "product_name";
    private static final String PRODUCT_COUNT = "product_count";
    private static final String PRODUCT_DESCRIPTION = "product_description";
    private static final String IS_ARRIVED = "is_arrived";
    private static final String RETRY_TIME = "retry_time";

    private static OrderDao mInstance;

    private final DBManager mDBManager;

    private OrderDao() {
        mDBManager = DBManager.getInstance();
    }

    public static OrderDao getInstance() {
        if (mInstance == null) {
            mInstance = new OrderDao();
        }
        return mInstance;
    }

    /**
     * Returns the retry_time of the first row whose order_id matches, or -1 when no row matches or
     * the query throws; String.valueOf turns a null id into the text "null" for the lookup.
     */
    private int getOrderRetryTime(String orderId) {
        int orderRetryTime = -1;

        SQLiteDatabase db = mDBManager.getReadableDatabase();

        Cursor cursor = null;
        try {
            String[] columns = {
                    RETRY_TIME,  //0
            };

            cursor = db.query(DBHelper.ORDER_POLLING_TABLE, columns, String.format("%s=?", ORDER_ID),
                    new String[]{String.valueOf(orderId)}, null, null, null, null);

            // The loop returns on its first row, so it acts as a single if; the finally block
            // still closes the cursor.
            while (cursor.moveToNext()) {
                orderRetryTime = cursor.getInt(0);
                return orderRetryTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orderRetryTime;
    }

    /**
     * 将订单添加到内部数据库
     *
     * @param order 要添加的订单
     */
    public long addOrder(Order order) {
        long id;

        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MONEY, order.getMoney());
        values.put(ORDER_ID, order.getVelvonexOrderId());
        values.put(PAY_TYPE, order.getPayType());
        values.put(PRODUCT_ID, order.getProductId());
        values.put(PRODUCT_NAME, order.getProductName());
        values.put(PRODUCT_DESCRIPTION, order.getProductDescription());
        values.put(PRODUCT_COUNT, order.getProductCount());
        // New orders start with is_arrived 0 and retry_time 0, which is what getNoArrivedOrder
        // filters on.
        values.put(IS_ARRIVED, 0);
        values.put(RETRY_TIME, 0);
        // create_time and update_time share one TimeUtil.unixTime() reading; both columns are not
        // null, so they must be set here.
        int timeStamp = TimeUtil.unixTime();
        values.put("create_time", timeStamp);
        values.put("update_time", timeStamp);

        // insert returns the new row id, or -1 when it fails, for example when a getter returns
        // null for a not-null column; explicitly putting null does not trigger pay_type's default.
        id = db.insert(DBHelper.ORDER_POLLING_TABLE, null, values);

        if (id == -1) {
            Log.e("OrderDao addOrder data error");
        } else {
            Log.d("OrderDao addOrder data success");
        }

        values.clear();

        return id;
    }

    /**
     * 获取所有未确认的订单
     *
     * @return 订单集合
     */
    public List<Order> getNoArrivedOrder(final int threshold) {
        List<Order> list = new ArrayList<>();

        SQLiteDatabase db = mDBManager.getReadableDatabase();

        Cursor cursor = null;
        try {
            String[] columns = {
                    MONEY,  //0
                    ORDER_ID, //1
                    PAY_TYPE, //2
                    PRODUCT_ID,//3
                    PRODUCT_NAME,//4
                    PRODUCT_COUNT,//5
                    PRODUCT_DESCRIPTION,//6
                    IS_ARRIVED,//7
                    RETRY_TIME,//8
            };


            // The threshold is formatted into the SQL with %d while is_arrived is bound; e.g.
            // threshold 3 returns unarrived rows with retry_time 0, 1 or 2, and a threshold of 0
            // or less returns none, since retries start at 0.
            cursor = db.query(DBHelper.ORDER_POLLING_TABLE, columns, String.format("%s=? and %s<%d", IS_ARRIVED, RETRY_TIME, threshold),
                    new String[]{"0"}, null, null, null);

            while (cursor.moveToNext()) {
                Order order = new Order();
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
                // is_arrived is stored as 0 or 1 and read back as a boolean by comparing with 1.
                order.setArrived(cursor.getInt(7) == 1);
                order.setRetryTime(cursor.getInt(8));
                list.add(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public Order getOrder(String orderId) {
        Order order = null;

        SQLiteDatabase db = mDBManager.getReadableDatabase();

        Cursor cursor = null;
        try {
            String[] columns = {
                    MONEY,  //0
                    ORDER_ID, //1
                    PAY_TYPE, //2
                    PRODUCT_ID,//3
                    PRODUCT_NAME,//4
                    PRODUCT_COUNT,//5
                    PRODUCT_DESCRIPTION,//6
                    IS_ARRIVED,//7
                    RETRY_TIME,//8
            };


            cursor = db.query(DBHelper.ORDER_POLLING_TABLE, columns, String.format("%s=?", ORDER_ID),
                    new String[]{orderId}, null, null, null);

            // Each matching row overwrites order, so with duplicate ids the last row read wins; no
            // match leaves the result null.
            while (cursor.moveToNext()) {
                order = new Order();
                order.setMoney(cursor.getInt(0));
                order.setVelvonexOrderId(cursor.getString(1));
                order.setPayType(cursor.getString(2));
                order.setProductId(cursor.getString(3));
                order.setProductName(cursor.getString(4));
                order.setProductCount(cursor.getInt(5));
                order.setProductDescription(cursor.getString(6));
                order.setArrived(cursor.getInt(7) == 1);
                order.setRetryTime(cursor.getInt(8));

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return order;
    }

    /**
     * 设置订单的状态为‘已确认’
     *
     * @param orderId 要设置的订单id
     */
    public void setOrderArrived(String orderId) {
        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IS_ARRIVED, 1);

        // Marks every row with this order_id; zero updated rows, e.g. an unknown id, is logged as
        // an error but not reported to the caller.
        if (db.update(DBHelper.ORDER_POLLING_TABLE, values, String.format("%s=?", ORDER_ID),
                new String[]{orderId}) == 0) {
            Log.e("OrderDao setOrderArrived error");
        } else {
            Log.d("OrderDao setOrderArrived success");
        }
        values.clear();
    }

    /**
     * 更新订单的重试次数，每更新一次则加一
     *
     * @param orderId 要更新的订单id
     */
    public int updateOrderRetryTime(String orderId) {
        // Read-then-write: the stored count plus one. If the lookup gave -1 the sum is 0 and the
        // method returns 0 without writing, so 0 means no order; e.g. stored 2 becomes 3, which a
        // getNoArrivedOrder(3) call would then exclude.
        int now_time = getOrderRetryTime(orderId) + 1;
        Log.d("updateOrderRetryTime, " + orderId + " now orderRetryTime is " + now_time);
        if (now_time == 0) {
            return now_time;
        }

        SQLiteDatabase db = mDBManager.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RETRY_TIME, now_time);

        if (db.update(DBHelper.ORDER_POLLING_TABLE, values, String.format("%s=?", ORDER_ID),
                new String[]{orderId}) == 0) {
            Log.e("OrderDao updateOrderRetryTime error");
        } else {
            Log.d("OrderDao updateOrderRetryTime success");
        }
        values.clear();
        return now_time;
    }

}
