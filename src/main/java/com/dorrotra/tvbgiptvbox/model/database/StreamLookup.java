/*
 * Answers lookups of saved playback positions by stream id for one user, opening its own
 * StreamStore and reading through it.
 */
package com.dorrotra.tvbgiptvbox.model.database;

import android.content.Context;
import android.database.DatabaseUtils;

import com.dorrotra.tvbgiptvbox.model.VideoItem;

public class StreamLookup {
    private final StreamStore store;

    public StreamLookup(Context context) {
        store = new StreamStore(context);
    }

    /**
     * Returns an empty item with position 0 when the user has no saved row for the stream id.
     */
    public VideoItem getVideo(String streamId, int userId) {
        return store.find("stream_id", streamId, userId);
    }

    /**
     * How many saved positions the film has for the user: 0 when none.
     */
    public int getSavedPositionCount(String streamId, int userId) {
        // Counts on stream_id and user_id only, so one film saved under two URLs counts as two
        // rows.
        return (int) DatabaseUtils.queryNumEntries(store.getReadableDatabase(), StreamStore.TABLE,
                "stream_id = ? AND user_id = ?", new String[]{streamId, String.valueOf(userId)});
    }
}
