/*
 * Creates news_table, where each pushed message becomes one row.
 */
package net.pj.wawa.jiuzhua.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Message centre database: news_table; status 0 is unread, 1 read.
 */
public class NewsDbHelper extends SQLiteOpenHelper {

    public NewsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // desc, keys and value are quoted so they work as plain column names; desc is an SQL
        // keyword.
        db.execSQL("CREATE TABLE news_table (id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, title TEXT, "
                + "content TEXT, type INTEGER, data TEXT, \"desc\" TEXT, \"keys\" TEXT, \"value\" TEXT, ctime INTEGER, newsid INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
