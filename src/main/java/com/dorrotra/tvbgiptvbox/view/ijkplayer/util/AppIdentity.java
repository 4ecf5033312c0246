package com.dorrotra.tvbgiptvbox.view.ijkplayer.util;

/**
 * Static only; there is nothing to create.
 */
public class AppIdentity {

    /**
     * The app's name as a hidden string. The hidden value is not part of this source.
     */
    public static String getEncodedAppName() {
        return "";
    }
}
