/*
 * Reads the player's decoder choices. Whether hardware decoding is on comes from a label stored by
 * the decoder buttons, and the other engine flags come from the default preferences. It holds the
 * application context rather than the caller's.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrotra.tvbgiptvbox.R;

/**
 * The decoder settings. The decoder in use is the string the player's decoder buttons store in
 * the "pref.using_media_codec" preference; the others come from the default preferences.
 */
public class DecoderSettings {
    private final Context context;
    private final SharedPreferences preferences;

    public DecoderSettings(Context context) {
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isUsingMediaCodec() {
        // Kept in its own preferences file, named like its key. When nothing is stored the result
        // is an empty string, which does not match the hardware label, so the method returns
        // false.
        String decoder = context.getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE)
                .getString("pref.using_media_codec", "");
        // Compares against the localized label the buttons store: "Hardware decoder" gives true
        // and "Software decoder" gives false.
        return decoder.equals(context.getString(R.string.hardware_decoder));
    }

    public boolean isMediaCodecAutoRotate() {
        return preferences.getBoolean("pref.using_media_codec_auto_rotate", false);
    }

    public boolean isMediaCodecHandleResolutionChange() {
        return preferences.getBoolean("pref.media_codec_handle_resolution_change", false);
    }

    public boolean isUsingOpenSles() {
        return preferences.getBoolean("pref.using_opensl_es", false);
    }

    public String getPixelFormat() {
        // Empty when the preference is not set.
        return preferences.getString("pref.pixel_format", "");
    }

    public boolean isInfiniteBuffer() {
        return preferences.getBoolean("pref.infinite_buffer", false);
    }
}
