/*
 * Keeps saved playback positions in a SQLite table keyed by stream id, URL and user, so a second
 * save of the same film for the same user replaces the first. IjkPlayer writes through
 * savePosition when it releases a film. StreamLookup and ContentRepository read through find, by
 * stream id or by URL.
 */
package com.dorrotra.tvbgiptvbox.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrotra.tvbgiptvbox.model.VideoItem;

/**
 * The saved playback positions: one row per film (stream id and URL) and user.
 */
public class StreamStore extends SQLiteOpenHelper {
    static final String TABLE = "saved_positions";

    public StreamStore(Context context) {
        // Version 1 of streams.db. onUpgrade does nothing, so raising the version leaves the old
        // table as it is.
        super(context, "streams.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (stream_id TEXT NOT NULL, url TEXT NOT NULL, user_id INTEGER NOT NULL,"
                + " position INTEGER NOT NULL, PRIMARY KEY (stream_id, url, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void savePosition(String streamId, String url, long position, int userId) {
        ContentValues values = new ContentValues();
        values.put("stream_id", streamId);
        values.put("url", url);
        values.put("user_id", userId);
        values.put("position", position);
        // CONFLICT_REPLACE swaps out the row with the same stream id, URL and user, so saving 5000
        // and then 7000 leaves one row holding 7000.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved item whose column holds value for the user, or an empty item when none is saved.
     */
    VideoItem find(String column, String value, int userId) {
        VideoItem item = new VideoItem();
        // The column name is joined into the SQL text, while value and user id go in as bound
        // arguments. The shown callers pass only the fixed names "url" and "stream_id".
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"stream_id", "url", "position"},
                column + " = ? AND user_id = ?", new String[]{value, String.valueOf(userId)}, null, null, null);
        try {
            // When several rows match, such as one URL saved under two stream ids, only the first
            // row the query returns is read.
            if (cursor.moveToFirst()) {
                item.setStreamId(cursor.getString(0));
                item.setUrl(cursor.getString(1));
                item.setSavedPosition(cursor.getLong(2));
            }
        } finally {
            // Closed in finally so the cursor is freed even if reading a column throws.
            cursor.close();
        }
        return item;
    }
}
