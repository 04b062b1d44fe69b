package net.pj.wawa.jiuzhua.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Welfare codes won by ad clicks: adwelcode_table; time is the day (yyyy-MM-dd), times the count that day.
 */
public class AdWelcodeDbHelper extends SQLiteOpenHelper {

    public AdWelcodeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time is text, so rows for one day are matched by string equality.
        db.execSQL("CREATE TABLE adwelcode_table (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, time TEXT, times INTEGER)");
    }

    /**
     * Empty, so a higher version number keeps the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
