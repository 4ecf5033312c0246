package com.dorrotra.tvbgiptvbox.view.ijkplayer.util;

/**
 * Hidden strings: the app's package name and the end of the notice shown when playback is
 * blocked. The hidden values are not part of this source.
 */
public class DeviceInfo {

    /**
     * Both accessors are static and keep no state between calls.
     */
    public static String getEncodedPackageName() {
        return "";
    }

    public static String getEncodedNoticeSuffix() {
        return "";
    }
}
