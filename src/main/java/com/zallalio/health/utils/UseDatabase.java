/*
 * Wraps every read and write of the health database: inserts, deletes, JSON dumps of the three
 * tables and a per-day step summary for a month. The static savers snapshot the shared totals in
 * HealthApplication and insert them through HealthApplication.useDatabase, so that instance must
 * exist before they run. Queries return every field as a string inside JSON objects. Callers
 * convert these with getInt, getLong or getDouble, which parse numeric strings.
 */
package com.zallalio.health.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallalio.health.HealthApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each operation opens a new helper and connection and closes it afterwards; the connection is
 * shared in one field across threads, so the operations are synchronized and take turns.
 */
public class UseDatabase {

    /**
     * Replaced on every open. It is valid only between openDB and closeDB within one synchronized
     * call.
     */
    private SQLiteDatabase sqliteDatabase;
    private DatabaseHelper dbhelper;
    private Context context;

    /**
     * Interface for accessing and displying data in the database
     * @param context the context
     */
    public UseDatabase(Context context){
        this.context=context;
    }

    /**
     * open databse
     */
    public void openDB(Context context) {
        // A fresh helper on each call. getWritableDatabase creates the tables the first time the
        // file is opened.
        dbhelper = new DatabaseHelper(context);
        sqliteDatabase =dbhelper.getWritableDatabase();
    }

    /**
     * close the database
     */
    public void closeDB(){
        // Closes only when open, so a repeated closeDB does nothing.
        if(sqliteDatabase.isOpen()){
            sqliteDatabase.close();
        }
    }

    /**
     * insert data in databse via operation --> insert
     */
    public synchronized void insert(String tableName,ContentValues values){
        openDB(context);
        // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, and
        // that result is dropped here.
        sqliteDatabase.insert(tableName,null,values);
        closeDB();
    }

    /**
     * update exisiting data via operation --> update
     * @param ID the Type_ID of the rows to update
     * @return int value
     */
    public synchronized int updateTable(String tableName,ContentValues values,int ID){
        openDB(context);
        int rows = sqliteDatabase.update(tableName,values," Type_ID = ? ",new String[]{String.valueOf(ID)});
        closeDB();
        return rows;
    }

    /**
     * delete the corresponding data via operation --> delete
     */
    public synchronized void delete(String tableName){
        openDB(context);
        try {
            // A null where clause removes every row but keeps the table.
            sqliteDatabase.delete(tableName,null,null);
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDB();
        }
    }

    /**
     * insert data in databse via operation --> insert
     */
    public static void saveStepData(Long time){

        // Snapshots the current totals, so at a day change it must run before resetData. The
        // hourly saver passes time as Unix seconds.
        ContentValues values = new ContentValues();
        values.put("stime", time);
        values.put("sstep", HealthApplication.total_step);
        values.put("sdistance",HealthApplication.distance);
        values.put("scalories",HealthApplication.calories);
        DebugUtils.d("SaveTime", time+"");
        HealthApplication.useDatabase.insert("steptable",values);
    }

    /**
     * insert data in databse via operation --> insert
     */
    public static void saveHeartData(Long time,String result){

        ContentValues values = new ContentValues();
        values.put("stime", time);
        // The reading is stored as a string, and SQLite's INTEGER affinity turns a numeric string
        // into an integer.
        values.put("sheart", result);
        DebugUtils.d("SaveTime", time+"");
        HealthApplication.useDatabase.insert("hearttable",values);
    }

    /**
     * Returns the list of data from the step table
     * @return json array
     */
    public synchronized JSONArray selectStepList(){
        JSONArray Items=new JSONArray();
        Cursor c=null;
        try {
            openDB(context);
            String sql = "SELECT * FROM steptable";
            // Has no ORDER BY, so rows come back in SQLite's own order. HealthApplication takes
            // the last one as the latest.
            c = sqliteDatabase.rawQuery(sql,null);
            if(c!=null){
                while (c.moveToNext()){
                    JSONObject item = new JSONObject();
                    item.put("stime",c.getString(c.getColumnIndex("stime")));
                    item.put("sstep",c.getString(c.getColumnIndex("sstep")));
                    item.put("sdistance",c.getString(c.getColumnIndex("sdistance")));
                    item.put("scalories",c.getString(c.getColumnIndex("scalories")));
                    Items.put(item);
                }
                c.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDB();
        }
        return Items;
    }


    /**
     * Returns the rows of the step table with stime in [startTime, endTime)
     * @return json array
     */
    public synchronized JSONArray selectDailyStepList(long startTime,long endTime){
        JSONArray Items=new JSONArray();
        Cursor c=null;
        try {
            openDB(context);
            // The range is half-open, so a row stamped exactly at endTime belongs to the next day.
            String sql = "SELECT * FROM steptable WHERE stime>=? and stime<?";
            c = sqliteDatabase.rawQuery(sql,new String[]{String.valueOf(startTime),String.valueOf(endTime)});

            if(c!=null){
                while (c.moveToNext()){
                    JSONObject item = new JSONObject();
                    item.put("stime",c.getString(c.getColumnIndex("stime")));
                    item.put("sstep",c.getString(c.getColumnIndex("sstep")));
                    item.put("sdistance",c.getString(c.getColumnIndex("sdistance")));
                    item.put("scalories",c.getString(c.getColumnIndex("scalories")));
                    Items.put(item);
                }
                c.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDB();
        }
        return Items;
    }


    /**
     * Returns the list of data from the heart table
     * @return json array
     */
    public synchronized JSONArray selectHeartList(){
        JSONArray Items=new JSONArray();
        Cursor c=null;
        try {
            openDB(context);
            String sql = "SELECT * FROM hearttable";
            c = sqliteDatabase.rawQuery(sql,null);
            if(c!=null){
                while (c.moveToNext()){
                    JSONObject item = new JSONObject();
                    item.put("sheart",c.getString(c.getColumnIndex("sheart")));
                    item.put("stime",c.getString(c.getColumnIndex("stime")));
                    Items.put(item);
                }
                c.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDB();
        }
        return Items;
    }
    /**
     * Returns the list of data from the date table
     * @return json array
     */
    public synchronized JSONArray selectDateList(){
        JSONArray Items=new JSONArray();
        Cursor c=null;
        try {
            openDB(context);
            String sql = "SELECT * FROM datetable";
            c = sqliteDatabase.rawQuery(sql,null);
            if(c!=null){
                while (c.moveToNext()){
                    JSONObject item = new JSONObject();
                    item.put("sdate",c.getString(c.getColumnIndex("sdate")));
                    Items.put(item);
                }
                c.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            closeDB();
        }
        return Items;
    }



    /**
     * Maps each day of the month, counted from 1, to that day's step total. It uses the latest row
     * within each day, since step rows hold running totals that reset at a day change. Day bounds
     * are in seconds from DateUtils' month start and lie 86400 apart, so a 30-day month makes 30
     * queries keyed 1 to 30.
     */
    public static Map<Integer,Integer> getDailyStepList(int year, int month) {
        // 该月第一天时间戳
        long firstDayTimestamp = DateUtils.getTimeStampOfFirstDayByMonth(year, month);
        // 获取月份的总天数
        int daysByMonth = DateUtils.getDaysByYearMonth(year, month);
        // In seconds, not milliseconds. For 31 days this gives 2678400, which still fits in an int
        // before it is widened.
        long nextFirstDayTimestamp = firstDayTimestamp + daysByMonth * 24 * 60 * 60;
        // 在数据库中查找每天的数据
        long startTime = firstDayTimestamp;
        long endTime;
        int index = 0;
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        while (startTime < nextFirstDayTimestamp){
            index += 1;
            endTime = startTime + 24 * 60 * 60;
            JSONArray dailyStepList = HealthApplication.useDatabase.selectDailyStepList(startTime, endTime);
            // 取时间戳在最后的一条数据,记录当天的总步数
            try {
                // A day without rows asks for index -1, which org.json rejects with a
                // JSONException. The catch then records 0 steps for that day.
                JSONObject object = dailyStepList.getJSONObject(dailyStepList.length() - 1);
                int sstep = object.getInt("sstep");
                map.put(index, sstep);
            } catch (JSONException e) {
                e.printStackTrace();
                map.put(index, 0);
            }
            startTime = endTime;
        }
        return map;
    }


}
