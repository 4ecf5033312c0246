/*
 * Runs StreamStore under Robolectric to check that saved positions are kept per film and per user
 * and that a later save replaces an earlier one.
 */
package com.dorrotra.tvbgiptvbox.model.database;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StreamStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedPositionsBelongToOneFilmAndOneUserAndTheLatestCounts() {
        StreamStore store = new StreamStore(context);
        store.savePosition("101", "http://h/a.mkv", 5000, 1);
        // Same stream id, URL and user as the save above, so this replaces the 5000 row rather
        // than adding a second.
        store.savePosition("101", "http://h/a.mkv", 7000, 1);
        StreamLookup lookup = new StreamLookup(context);
        assertEquals(1, lookup.getSavedPositionCount("101", 1));
        assertEquals(7000, lookup.getVideo("101", 1).getSavedPosition());
        // The lookup by URL finds the same row as the lookup by stream id.
        assertEquals(7000, new ContentRepository(context).getVideoByUrl("http://h/a.mkv", 1).getSavedPosition());
        assertEquals(0, lookup.getSavedPositionCount("101", 2));
        assertEquals(0, lookup.getSavedPositionCount("102", 1));
        // With no row for user 2, find returns an empty item whose position is 0.
        assertEquals(0, lookup.getVideo("101", 2).getSavedPosition());
    }
}
