package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's media format (the library is not available): a stream's values by key.
 */
public interface IMediaFormat {

    /**
     * This lacks the library's getInteger.
     */
    String getString(String key);
}
