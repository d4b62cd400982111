/*
 * Keeps one SQLiteOpenHelper per process that stores, for each video path, whether subtitles are
 * on and which subtitle file was chosen. addRecord upserts, deleteRecord removes and
 * getRecordByUrl reads one row back as a PlayRecordBean.
 */
package com.elnolix.vlcplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The player's play records in SQLite, one row per video path.
 */
public class VlcPlayRecordDB extends SQLiteOpenHelper {
    private static final String TABLE = "play_record";
    private static VlcPlayRecordDB sInstance;

    private VlcPlayRecordDB(Context context) {
        super(context, "vlc_play_record.db", null, 1);
    }

    public static synchronized VlcPlayRecordDB getInstance(Context context) {
        // Holds the application context rather than the caller's, so the shared instance keeps no
        // Activity alive.
        if (sInstance == null) sInstance = new VlcPlayRecordDB(context.getApplicationContext());
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, which lets CONFLICT_REPLACE in addRecord overwrite the earlier
        // row.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, subtitle_onoff INTEGER, subtitle_path TEXT)");
    }

    /**
     * Left empty; the constructor passes schema version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the record, replacing any earlier one for the same path.
     */
    public void addRecord(PlayRecordBean bean) {
        ContentValues values = new ContentValues();
        values.put("url", bean.url);
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getRecordByUrl maps 1
        // back to true.
        values.put("subtitle_onoff", bean.subtitle_onoff ? 1 : 0);
        values.put("subtitle_path", bean.subtitle_path);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteRecord(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    /**
     * The record for the path, or null if there is none.
     */
    public PlayRecordBean getRecordByUrl(String url) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"subtitle_onoff", "subtitle_path"},
                "url = ?", new String[]{url}, null, null, null)) {
            // Column indexes 0 and 1 follow the projection order above; no matching row gives
            // null.
            return c.moveToFirst() ? new PlayRecordBean(c.getInt(0) == 1, url, c.getString(1)) : null;
        }
    }
}
