package com.dorrotra.tvbgiptvbox.miscelleneious.common;

import android.net.Uri;

/**
 * Static string helpers for stream ids, numbers and URLs; the class keeps no state.
 */
public class StringUtils {

    /**
     * Takes the place of the decoder of the app's hidden strings, which is not part of this
     * source: the value is returned as it is given.
     */
    public static String decode(String value) {
        return value;
    }

    /**
     * A stream id that is not a whole number, null included, becomes 0.
     */
    public static int parseStreamId(String streamId) {
        return parseNumber(streamId);
    }

    /**
     * Parses a whole number, giving 0 for null, empty or any other text that is not one.
     */
    public static int parseNumber(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so
            // both land in the catch.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Percent-encodes what a URL can't hold as is, such as a space or a non-ASCII letter in a user
     * name, and keeps the characters that give the URL its structure.
     */
    public static String normalizeUrl(String url) {
        // '%' is kept so an escape already in the URL, such as %2F, is not encoded a second time.
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
    }
}
