package com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows the open players by their VideoInfo key, and which was opened last. The default
 * VideoInfo's options are handed to every player that opens.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private final VideoInfo defaultVideoInfo = new VideoInfo();
    /**
     * One player per key. Registering a key again replaces the earlier entry without releasing it.
     */
    private final Map<String, IjkPlayer> players = new HashMap<>();
    private IjkPlayer current;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public VideoInfo getDefaultVideoInfo() {
        return defaultVideoInfo;
    }

    void register(String key, IjkPlayer player) {
        players.put(key, player);
        // current is always the player registered last, even after its map entry is replaced.
        current = player;
    }

    public void stop(String key) {
        IjkPlayer player = players.get(key);
        if (player != null) {
            // Only pauses; the engine stays open and start() can resume it.
            player.pause();
        }
    }

    public void releaseCurrent() {
        if (current != null) {
            current.release();
            // The map entry stays; release(key) is what removes it.
            current = null;
        }
    }

    public void release(String key) {
        IjkPlayer player = players.remove(key);
        if (player != null) {
            // current is not cleared here, even when it is this same player.
            player.release();
        }
    }
}
