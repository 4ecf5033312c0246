package com.dorrotra.tvbgiptvbox.model.database;

import android.content.Context;

import com.dorrotra.tvbgiptvbox.model.VideoItem;

/**
 * Looks up saved films through its own StreamStore.
 */
public class ContentRepository {
    private final StreamStore store;

    public ContentRepository(Context context) {
        store = new StreamStore(context);
    }

    /**
     * The saved item of an m3u film, which is known by its URL.
     */
    public VideoItem getVideoByUrl(String url, int userId) {
        // The key lets one URL have rows under several stream ids; only the first row found is
        // returned.
        return store.find("url", url, userId);
    }
}
