package com.dorrotra.tvbgiptvbox.miscelleneious.common;

/**
 * App-wide constants; being final, each is fixed when the app is built.
 */
public class AppConst {

    /**
     * Whether the player shows a watermark view over the video. This build has none.
     */
    public static final boolean watermarkEnabled = false;
}
