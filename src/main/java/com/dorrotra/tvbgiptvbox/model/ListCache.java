package com.dorrotra.tvbgiptvbox.model;

import java.util.ArrayList;

/**
 * The list of films that the calling screen leaves for the player.
 */
public class ListCache {
    /**
     * One process-wide holder. The list is null until the first set and stays until replaced.
     */
    private static final ListCache INSTANCE = new ListCache();
    private ArrayList<VideoItem> videoList;

    public static ListCache getInstance() {
        return INSTANCE;
    }

    public ArrayList<VideoItem> getVideoList() {
        // Returns the same list object that was set, not a copy.
        return videoList;
    }

    public void setVideoList(ArrayList<VideoItem> videoList) {
        this.videoList = videoList;
    }
}
