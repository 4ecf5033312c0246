package com.dorrotra.tvbgiptvbox.view.ijkplayer.widget.preference;

/**
 * Hidden strings: parts of the notice shown when playback is blocked. The hidden values are not
 * part of this source.
 */
public class IjkListPreference {

    /**
     * Three static parts, read in the order start, body, end.
     */
    public static String getEncodedNoticeStart() {
        return "";
    }

    public static String getEncodedNoticeBody() {
        return "";
    }

    public static String getEncodedNoticeEnd() {
        return "";
    }
}
