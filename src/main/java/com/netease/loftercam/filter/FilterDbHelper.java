/*
 * Opens the app's "filters.db" SQLite file through one shared SQLiteOpenHelper. onCreate builds
 * the filters table with an autoincrement _id plus the filter id, name, colour, url, ps and rt
 * flag and order columns, a new flag and fi_algorithm. onUpgrade adds fi_algorithm to an existing
 * table. Both methods log SQL errors and carry on rather than fail the open.
 */
package com.netease.loftercam.filter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FilterDbHelper extends SQLiteOpenHelper {

    private static volatile FilterDbHelper instance;
    
    private FilterDbHelper(Context context) {
        // A null cursor factory means default cursors. The framework calls onCreate or onUpgrade
        // when the stored version is absent or lower.
        super(context, "filters.db", null, 310);
    }

    private FilterDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public static FilterDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FilterDbHelper.class) {
                if (instance == null) {
                    // Only the first caller's Context is kept, and later contexts are ignored.
                    instance = new FilterDbHelper(context);
                }
            }
        }
        
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // "if not exists" keeps a repeat run from failing when the table is already there.
        builder.append("create table if not exists ").append("filters").append(" ( ")
            .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append("fi_id").append(" INTEGER, ")
            .append("fi_name").append(" TEXT, ")
            .append("fi_color").append(" TEXT, ")
            .append("fi_url").append(" TEXT, ")
            .append("ps_flag").append(" INTEGER, ")
            .append("ps_order").append(" INTEGER, ")
            .append("rt_flag").append(" INTEGER, ")
            .append("rt_order").append(" INTEGER, ")
            .append("fi_new").append(" INTEGER, ")
            .append("fi_algorithm").append(" TEXT ")
            .append(" ) ");
        
        try {
            db.execSQL(builder.toString());
        } catch (Exception e) {
            String errMsg = e.getMessage();
            if (errMsg != null) {
                Log.e("ImageFilterEngine", errMsg);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ").append("filters")
        .append(" ADD COLUMN ").append("fi_algorithm").append(" TEXT ");
        
        try {
            // Every version step runs this same ALTER. If fi_algorithm already exists, SQLite
            // raises a duplicate-column error, which the catch below logs.
            db.execSQL(builder.toString());
        } catch (Exception e) {
            String errMsg = e.getMessage();
            if (errMsg != null) {
                Log.e("ImageFilterEngine", errMsg);
            }
        }
    }

}
