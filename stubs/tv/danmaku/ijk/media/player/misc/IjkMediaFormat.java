/*
 * Keeps one stream's values, fixed at creation by the video, audio or timed-text factory, and
 * turns them into display strings by key, giving "N/A" for a display value the stream does not
 * have.
 */
package tv.danmaku.ijk.media.player.misc;

import java.util.Locale;

/**
 * Stand-in for ijkplayer's stream format (the library is not available): one stream's own values,
 * formatted for display under the "ijk-…-ui" keys.
 */
public class IjkMediaFormat implements IMediaFormat {
    final int type;
    final String language;
    private final String codec;
    private final String profileLevel;
    private final String pixelFormat;
    final int width;
    final int height;
    private final double frameRate;
    private final long bitRate;
    private final int sampleRate;
    private final int channels;

    private IjkMediaFormat(int type, String language, String codec, String profileLevel, String pixelFormat,
                           int width, int height, double frameRate, long bitRate, int sampleRate, int channels) {
        this.type = type;
        this.language = language;
        this.codec = codec;
        this.profileLevel = profileLevel;
        this.pixelFormat = pixelFormat;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public static IjkMediaFormat video(String codec, String profileLevel, String pixelFormat, int width, int height,
                                       double frameRate, long bitRate) {
        return new IjkMediaFormat(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, null, codec, profileLevel, pixelFormat,
                width, height, frameRate, bitRate, 0, 0);
    }

    public static IjkMediaFormat audio(String language, String codec, String profileLevel, int sampleRate,
                                       int channels, long bitRate) {
        return new IjkMediaFormat(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, language, codec, profileLevel, null,
                0, 0, 0, bitRate, sampleRate, channels);
    }

    public static IjkMediaFormat timedText(String language, String codec) {
        return new IjkMediaFormat(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, language, codec, null, null,
                0, 0, 0, 0, 0, 0);
    }

    @Override
    public String getString(String key) {
        switch (key) {
            case "ijk-codec-long-name-ui":
                return codec;
            case "ijk-profile-level-ui":
                return profileLevel;
            case "ijk-pixel-format-ui":
                return pixelFormat;
            case "ijk-resolution-ui":
                return width > 0 && height > 0 ? width + " x " + height : "N/A";
            case "ijk-frame-rate-ui":
                return frameRate > 0 ? String.format(Locale.US, "%.2f", frameRate) : "N/A";
            case "ijk-bit-rate-ui":
                return bitRate >= 1000 ? bitRate / 1000 + " kb/s" : bitRate > 0 ? bitRate + " b/s" : "N/A";
            case "ijk-sample-rate-ui":
                return sampleRate > 0 ? sampleRate + " Hz" : "N/A";
            case "ijk-channel-ui":
                return channels == 1 ? "mono" : channels == 2 ? "stereo" : channels > 0 ? channels + " channels" : "N/A";
            // Any other key gives null here, whereas ijkplayer's format falls back to the stream's
            // raw metadata for keys it has no display formatter for.
            default:
                return null;
        }
    }
}
