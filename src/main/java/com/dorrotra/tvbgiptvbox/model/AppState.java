/*
 * Keeps one process-wide instance whose setPlayerType records the player type a caller has chosen.
 */
package com.dorrotra.tvbgiptvbox.model;

public class AppState {
    private static final AppState INSTANCE = new AppState();
    private String playerType;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }
}
