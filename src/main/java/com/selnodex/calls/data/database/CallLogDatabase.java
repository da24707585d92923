/*
 * SQLite helper for the call log at schema version 1. Its only table, call_log, gets one row per
 * finished call, with text columns and an autoincrement id. Counting and deleting open the
 * database on demand through the helper.
 */
package com.selnodex.calls.data.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The call log: one row a finished call, in the table call_log.
 */
public class CallLogDatabase extends SQLiteOpenHelper {

    public CallLogDatabase(Context context) {
        super(context, "calllog.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE call_log (calllog_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phonenumber TEXT,"
                + " datetime TEXT, image TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getCallLogCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "call_log");
    }

    public void deleteCallLog(int id) {
        // Deletes by id; an id with no row deletes nothing and throws nothing.
        getWritableDatabase().delete("call_log", "calllog_id = ?", new String[]{String.valueOf(id)});
    }
}
