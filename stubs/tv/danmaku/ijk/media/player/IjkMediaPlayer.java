package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for ijkplayer's native ffmpeg engine, a decoder and renderer that can't be had here. It
 * decodes and draws nothing: its caller tells it what media sits at a URL (duration and streams),
 * and it plays that media's clock. A URL it was not told of fails to open, like a dead link.
 */
public class IjkMediaPlayer {
    private static final Map<String, Media> MEDIA = new HashMap<>();

    /**
     * What sits at one URL: its duration and its streams.
     */
    private static class Media {
        final long duration;
        final IjkTrackInfo[] tracks;

        Media(long duration, IjkTrackInfo[] tracks) {
            this.duration = duration;
            this.tracks = tracks;
        }
    }

    public interface OnPreparedListener {
        void onPrepared(IjkMediaPlayer mp);
    }

    public interface OnErrorListener {
        /**
         * The library's error listener, in IMediaPlayer, also gets what and extra codes and
         * returns a boolean; this one gets neither.
         */
        void onError(IjkMediaPlayer mp);
    }

    private final Map<String, String> options = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int[] selectedTracks = new int[6];
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private String url;
    private IjkTrackInfo[] tracks;
    private long duration;
    private long position;
    private long playingSince;
    private boolean playing;

    /**
     * Tells the engine what media sits at a URL.
     */
    public static void setMedia(String url, long durationMs, IjkMediaFormat... streams) {
        IjkTrackInfo[] tracks = new IjkTrackInfo[streams.length];
        for (int i = 0; i < streams.length; i++) {
            tracks[i] = new IjkTrackInfo(streams[i]);
        }
        MEDIA.put(url, new Media(durationMs, tracks));
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public String getOption(int category, String name) {
        return options.get(category + ":" + name);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    /**
     * Opens the URL and answers through the main looper. The first video and audio streams start
     * selected, and no timed text.
     */
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Media media = MEDIA.get(url);
                if (media == null) {
                    onErrorListener.onError(IjkMediaPlayer.this);
                    return;
                }
                tracks = media.tracks;
                duration = media.duration;
                Arrays.fill(selectedTracks, -1);
                for (int i = tracks.length - 1; i >= 0; i--) {
                    if (tracks[i].getTrackType() != ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        selectedTracks[tracks[i].getTrackType()] = i;
                    }
                }
                onPreparedListener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void start() {
        if (!playing) {
            playingSince = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long msec) {
        // This seek lands at once, clamped to the duration; the library seeks asynchronously and
        // reports completion through a listener.
        position = Math.max(0, Math.min(msec, duration));
        playingSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        long played = playing ? SystemClock.uptimeMillis() - playingSince : 0;
        return Math.min(position + played, duration);
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getBufferPercentage() {
        // Nothing streams in: what is open is all there.
        return tracks == null ? 0 : 100;
    }

    public void release() {
        // Unlike the library, nothing native is freed here: this only stops the clock and drops
        // the tracks.
        handler.removeCallbacksAndMessages(null);
        playing = false;
        tracks = null;
    }

    public ITrackInfo[] getTrackInfo() {
        return tracks;
    }

    public int getSelectedTrack(int trackType) {
        return tracks == null ? -1 : selectedTracks[trackType];
    }

    public void selectTrack(int track) {
        if (tracks != null && track >= 0 && track < tracks.length) {
            selectedTracks[tracks[track].getTrackType()] = track;
        }
    }

    public void deselectTrack(int track) {
        if (tracks != null && track >= 0 && track < tracks.length && selectedTracks[tracks[track].getTrackType()] == track) {
            selectedTracks[tracks[track].getTrackType()] = -1;
        }
    }

    public int getVideoWidth() {
        int video = getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        return video < 0 ? 0 : tracks[video].getWidth();
    }

    public int getVideoHeight() {
        int video = getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        return video < 0 ? 0 : tracks[video].getHeight();
    }
}
