/*
 * Stores event strings in event_table and hands them back with their row ids, so a caller can read
 * the queue, act on it and then remove exactly those rows by id. All access goes through the
 * shared DBManager handles.
 */
package com.velvonex.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EventDao {
    private static EventDao mInstance;

    private final DBManager mDBManager;

    private EventDao() {
        mDBManager = DBManager.getInstance();
    }

    public static EventDao getInstance() {
        if(mInstance == null) {
            mInstance = new EventDao();
        }
        return mInstance;
    }

    /**
     * 插入数据
     * @param eventBean 插入数据
     * @return 是否插入成功
     */
    public boolean add(EventBean eventBean){
        boolean success = false;
        int times = 0;
        // Up to three insert attempts; each failed insert (id -1) sleeps 2000 ms on the calling
        // thread, so three failures block about six seconds before returning false.
        while (times < 3){
            try {
                SQLiteDatabase db = mDBManager.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("event",eventBean.getEvent());
                long id = db.insert(DBHelper.EVENT_TABLE,null,values);
                if(id == -1){
                    Log.eventLog(String.format("EventDao add error: %s",eventBean.getEvent()));
                    Thread.sleep(2000);
                    ++times;
                }else{
                    Log.eventLog(String.format("EventDao add success: %s ",eventBean.getEvent()));
                    success = true;
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
        return success;
    }


    public synchronized void delete(List<Integer> idList){
        Log.eventLog("delete reported data");
        try {
            SQLiteDatabase db = mDBManager.getWritableDatabase();
            // One delete statement per id; an empty list deletes nothing, and an exception stops
            // the loop, leaving earlier ids deleted and later ones in place.
            for (int item:idList) {
                String whereClause="id == " +item;
                db.delete(DBHelper.EVENT_TABLE,whereClause,null);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<EventBean> queryEventData(){
        List<EventBean> list = new ArrayList<>();
        SQLiteDatabase db = mDBManager.getReadableDatabase();
        // No ORDER BY is given, so rows come back in whatever order SQLite yields; on an empty
        // table isAfterLast is true at once and an empty list is returned.
        try(Cursor cursor = db.query(DBHelper.EVENT_TABLE, new String[]{"event", "id"},null,null,null,null,null)) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EventBean bean = new EventBean();
                bean.setEvent(cursor.getString(0));
                bean.setId(cursor.getInt(1));
                list.add(bean);
                cursor.moveToNext();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

}
