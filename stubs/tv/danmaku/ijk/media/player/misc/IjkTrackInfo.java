package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's track description (the library is not available): one stream of the
 * media, described by its format.
 */
public class IjkTrackInfo implements ITrackInfo {
    private final IjkMediaFormat format;

    /**
     * The library builds a track from stream metadata, not from a format.
     */
    public IjkTrackInfo(IjkMediaFormat format) {
        this.format = format;
    }

    @Override
    public int getTrackType() {
        return format.type;
    }

    @Override
    public IMediaFormat getFormat() {
        return format;
    }

    @Override
    public String getLanguage() {
        return format.language;
    }

    public int getWidth() {
        return format.width;
    }

    public int getHeight() {
        return format.height;
    }

    /**
     * The codec and the stream's main values on one line.
     */
    @Override
    public String getInfoInline() {
        String codec = format.getString("ijk-codec-long-name-ui");
        switch (format.type) {
            case MEDIA_TRACK_TYPE_VIDEO:
                return codec + ", " + format.getString("ijk-resolution-ui") + ", " + format.getString("ijk-frame-rate-ui") + " fps";
            case MEDIA_TRACK_TYPE_AUDIO:
                return codec + ", " + format.getString("ijk-sample-rate-ui") + ", " + format.getString("ijk-channel-ui");
            default:
                return codec;
        }
    }
}
