/*
 * Creates the local SQLite database named health at version 1 with three tables: step snapshots,
 * heart readings and a running day counter. SQLiteOpenHelper calls onCreate only when the database
 * file does not yet exist. Changing a table definition here therefore has no effect on an
 * installed database while the version stays at 1.
 */
package com.zallalio.health.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String NAME = "health";
    /**
     * stime holds Unix seconds, as written by the hourly saver.
     */
    private String createStepSQL =
    "CREATE TABLE IF NOT EXISTS steptable " +
    "(id INTEGER  PRIMARY KEY AUTOINCREMENT, " +
    "stime INTEGER, " +
    "sstep INTEGER, " +
    "sdistance REAL, " +
    "scalories REAL)";

    private String createHeartSQL =
            "CREATE TABLE IF NOT EXISTS hearttable " +
            "(id INTEGER  PRIMARY KEY AUTOINCREMENT, " +
            "sheart INTEGER, " +
            "stime INTEGER)";

    private String createDateSQL =
            "CREATE TABLE IF NOT EXISTS datetable " +
                    "(id INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    "sdate INTEGER)";


    /**
     * In charge of creating or updating a database.
     * @param context the context.
     */
    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createStepSQL);
        db.execSQL(createHeartSQL);
        db.execSQL(createDateSQL);
    }

    @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
