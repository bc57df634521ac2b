/*
 * Wraps the SQLite table "filters", turning rows into FilterRecord objects and writing rows keyed
 * either by fi_id or by a name pattern. The constructor opens the database through the shared
 * FilterDbHelper and keeps that one handle for every later call. close() therefore ends use of the
 * helper that other holders share. queryFilters copies fi_url into each record. queryRawFilters
 * takes caller SQL, as used by the order manager and the downloader, and prefers fi_algorithm.
 */
package com.netease.loftercam.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.LinkedList;

public class FilterDao {

    /**
     * Lazily created shared instance. volatile lets the double-checked lock in getInstance publish
     * a fully built object.
     */
    private static volatile FilterDao instance;
    private FilterDbHelper dbHelper;
    private SQLiteDatabase database;

    public FilterDao(Context context) {
        dbHelper = FilterDbHelper.getInstance(context);
        // The same handle serves the insert, update and delete methods below.
        database = dbHelper.getReadableDatabase();
    }
    
    public static FilterDao getInstance(Context context) {
        if (instance == null) {
            // The lock is the helper's class object, the same monitor FilterDbHelper.getInstance
            // uses.
            synchronized (FilterDbHelper.class) {
                if (instance == null) {
                    instance = new FilterDao(context);
                }
            }
        }
        
        return instance;
    }
    
    public LinkedList queryFilters(String selection, String[] selectionArgs, String orderBy) {
        LinkedList<FilterRecord> list = new LinkedList<FilterRecord>();
        
        // Null columns selects all columns. Placeholders ("?") in selection are bound from
        // selectionArgs, and orderBy becomes the ORDER BY clause.
        Cursor cursor = database.query("filters", null, selection, selectionArgs, null, null, orderBy);
        
        // moveToFirst is false on an empty result, so an empty list is returned rather than null.
        if (cursor.moveToFirst()) {
            do {
                FilterRecord filter = new FilterRecord();
                // Columns are looked up by name, so the query must return every column read here.
                filter.setId(cursor.getInt(cursor.getColumnIndex("fi_id")));
                filter.setName(cursor.getString(cursor.getColumnIndex("fi_name")));
                filter.setColor(cursor.getString(cursor.getColumnIndex("fi_color")));
                filter.setUrl(cursor.getString(cursor.getColumnIndex("fi_url")));
                filter.setPsFlag(cursor.getInt(cursor.getColumnIndex("ps_flag")));
                filter.setPsOrder(cursor.getInt(cursor.getColumnIndex("ps_order")));
                filter.setRtFlag(cursor.getInt(cursor.getColumnIndex("rt_flag")));
                filter.setRtOrder(cursor.getInt(cursor.getColumnIndex("rt_order")));
                filter.setNewFlag(cursor.getInt(cursor.getColumnIndex("fi_new")));
                list.add(filter);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return list;
    }
    
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Sets one integer column on rows whose fi_id equals id. column is used as given for the
     * target name.
     */
    public void updateFilterColumn(int id, String column, int value) {
        ContentValues updateValue = new ContentValues();
        updateValue.put(column, value);
        if (database != null) {
            database.update("filters", updateValue, "fi_id = " + id, null);
        }
        
    }

    /**
     * Inserts a new row with all ten data columns, and the table assigns _id. Nothing here checks
     * whether another row already has this fi_id.
     */
    public void insertFilter(int id, String name, String color, String url, int psFlag, int psOrder, int rtFlag, int rtOrder, int newFlag, String algorithmUrl) {
        ContentValues updateValue = new ContentValues();
        updateValue.put("fi_id", id);
        updateValue.put("fi_name", name);
        updateValue.put("fi_color", color);
        updateValue.put("fi_url", url);
        updateValue.put("ps_flag", psFlag);
        updateValue.put("ps_order", psOrder);
        updateValue.put("rt_flag", rtFlag);
        updateValue.put("rt_order", rtOrder);
        updateValue.put("fi_new", newFlag);
        updateValue.put("fi_algorithm", algorithmUrl);
        if (database != null) {
            database.insert("filters", null, updateValue);
        }
    }

    public void deleteFilterByName(String name) {
        if (database != null && name != null) {
            // LIKE treats % and _ in name as wildcards and, in SQLite, matches ASCII letters
            // regardless of case. One call can therefore delete several rows.
            database.delete("filters", "fi_name like ? ", 
                    new String[] {name});
        }
    }

    /**
     * Sets two integer columns on every row whose name matches the LIKE pattern.
     */
    public void updateTwoColumnsByName(String name, String column1, int value1, String column2, int value2) {
        ContentValues updateValue = new ContentValues();
        updateValue.put(column1, value1);
        updateValue.put(column2, value2);
        
        database.update("filters", updateValue, 
                "fi_name like ? ", 
                new String[] {name});
    }

    public void updateColumnByName(String name, String column, String stringVal, int intVal) {
        ContentValues updateValue = new ContentValues();
        // An intVal of -1 selects the string value. Any other intVal is stored as an integer:
        // (name, "fi_new", null, 0) writes 0.
        if (-1 == intVal) {
            updateValue.put(column, stringVal);
        } else {
            updateValue.put(column, intVal);
        }
        database.update("filters", updateValue,
                "fi_name like ? ",
                new String[] {name});
        
    }

    /**
     * Runs caller SQL and reports whether it returned at least one row. ImageDownloader uses it to
     * check for an existing fi_id before choosing update or insert.
     */
    public boolean hasRows(String raw, String[] selectionArgs) {
        boolean hasRows = false;
        
        Cursor cursor = database.rawQuery(raw, selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {
            hasRows = true;
            cursor.close();
        } else {
            cursor.close();
        }
        
        return hasRows;
    }

    /**
     * Unlike queryFilters, this needs the raw SQL to return fi_algorithm as well as the other
     * columns.
     */
    public LinkedList queryRawFilters(String raw, String[] selectionArgs) {
        LinkedList<FilterRecord> list = new LinkedList<FilterRecord>();
        
        Cursor cursor = database.rawQuery(raw, selectionArgs);
        
        if (cursor.moveToFirst()) {
            do {
                FilterRecord filter = new FilterRecord();
                filter.setId(cursor.getInt(cursor.getColumnIndex("fi_id")));
                filter.setName(cursor.getString(cursor.getColumnIndex("fi_name")));
                filter.setColor(cursor.getString(cursor.getColumnIndex("fi_color")));
                String aUrl = cursor.getString(cursor.getColumnIndex("fi_algorithm"));
                String iUrl = cursor.getString(cursor.getColumnIndex("fi_url"));
                // fall back to the image url when no algorithm file is stored
                filter.setUrl(TextUtils.isEmpty(aUrl) ? iUrl : aUrl);
                filter.setPsFlag(cursor.getInt(cursor.getColumnIndex("ps_flag")));
                filter.setPsOrder(cursor.getInt(cursor.getColumnIndex("ps_order")));
                filter.setRtFlag(cursor.getInt(cursor.getColumnIndex("rt_flag")));
                filter.setRtOrder(cursor.getInt(cursor.getColumnIndex("rt_order")));
                filter.setNewFlag(cursor.getInt(cursor.getColumnIndex("fi_new")));
                list.add(filter);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        
        return list;
    }

    /**
     * Overwrites all ten data columns of rows whose fi_id equals id, rewriting fi_id with the same
     * value.
     */
    public void updateFilter(int id, String name, String color, String url,
            int psFlag, int psOrder, int rtFlag, int rtOrder, int newFlag, String algorithmUrl) {
        ContentValues updateValue = new ContentValues();
        updateValue.put("fi_id", id);
        updateValue.put("fi_name", name);
        updateValue.put("fi_color", color);
        updateValue.put("fi_url", url);
        updateValue.put("ps_flag", psFlag);
        updateValue.put("ps_order", psOrder);
        updateValue.put("rt_flag", rtFlag);
        updateValue.put("rt_order", rtOrder);
        updateValue.put("fi_new", newFlag);
        updateValue.put("fi_algorithm", algorithmUrl);
        if (database != null) {
            database.update("filters", updateValue, "fi_id = " + id, null);
        }
    }

    /**
     * Removes every row of the named table but keeps the table itself.
     */
    public void deleteTable(String table) {
        if (database != null && table != null) {
            database.delete(table, null, null);
        }
    }

    /**
     * Runs one SQL statement that returns no rows.
     */
    public void execRaw(String sql) {
        database.execSQL(sql);
    }

}
