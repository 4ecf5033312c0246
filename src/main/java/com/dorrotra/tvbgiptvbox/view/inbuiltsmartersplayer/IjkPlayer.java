/*
 * Drives one ijkplayer engine for the title held by its VideoView and tracks playback through its
 * own state constants. start opens a new engine when there is none or after an error. It applies
 * the manager's default options, then the title's options, then a decoder override, and calls
 * prepareAsync. The prepared callback sizes the render view, seeks if asked and starts playing.
 * open calls release first, so each player has at most one live engine, and release stores a VOD
 * position in StreamStore before freeing the engine. Most getters return 0, -1 or null while no
 * engine is open.
 */
package com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer;

import android.content.Context;

import com.dorrotra.tvbgiptvbox.model.database.AccountHelper;
import com.dorrotra.tvbgiptvbox.model.database.StreamStore;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.settings.DecoderSettings;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays the VideoView's title through the ijkplayer engine. start() opens the engine when none is
 * open, and playback begins once it has prepared; release() closes it, and a later start() opens
 * it again.
 */
public class IjkPlayer {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    /**
     * The states are ordered so that a check such as state >= STATE_PREPARED means prepared,
     * playing or paused.
     */
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public interface PositionSource {
        long getPosition();
    }

    private final VideoView view;
    /**
     * Reads through getCurrentPosition, so it gives 0 while no engine is open and follows each new
     * engine after a reopen.
     */
    private final PositionSource positionSource = new PositionSource() {
        @Override
        public long getPosition() {
            return getCurrentPosition();
        }
    };
    private IjkMediaPlayer engine;
    private VideoInfo openedInfo;
    /**
     * Set here and by the engine's prepared and error callbacks. start, pause, seekTo and
     * setAspectRatio all branch on it.
     */
    private int state = STATE_IDLE;

    IjkPlayer(VideoView view) {
        this.view = view;
    }

    public void start() {
        // After an error the player reopens from scratch rather than restarting the failed engine.
        // While preparing, start does nothing, because the prepared callback starts playback
        // itself.
        if (engine == null || state == STATE_ERROR) {
            open();
        } else if (state != STATE_PREPARING) {
            engine.start();
            state = STATE_PLAYING;
        }
    }

    private void open() {
        VideoInfo info = view.getVideoInfo();
        // With no URI, open returns before release, so an engine that is already running is left
        // alone.
        if (info.getUri() == null) {
            return;
        }
        // Releasing first stores the previous film's position and frees its engine before the new
        // one replaces the field.
        release();
        // Kept apart because the view can be handed a new VideoInfo. The callbacks and release use
        // the info this engine was opened with.
        openedInfo = info;
        engine = new IjkMediaPlayer();
        // Defaults go in first and the title's options after them, so for a repeated option the
        // engine receives the title's value last.
        for (PlayerOption option : PlayerManager.getInstance().getDefaultVideoInfo().getOptions()) {
            engine.setOption(option.getCategory(), option.getName(), option.getValue());
        }
        for (PlayerOption option : info.getOptions()) {
            engine.setOption(option.getCategory(), option.getName(), option.getValue());
        }
        if (info.isReloadRequired()) {
            // The decoder was switched while the options still name the old one.
            engine.setOption(4, "mediacodec", new DecoderSettings(view.getContext()).isUsingMediaCodec() ? "1" : "0");
        }
        engine.setOnPreparedListener(new IjkMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IjkMediaPlayer mp) {
                state = STATE_PREPARED;
                // The video's width and height are only known once the engine has prepared, so the
                // render view is sized here.
                view.layoutRenderView(openedInfo.getAspectRatio(), mp.getVideoWidth(), mp.getVideoHeight());
                // Seeks before starting so playback begins at the saved point. For example, a
                // start position of 40000 resumes 40 seconds in.
                if (openedInfo.isSeekOnStart()) {
                    mp.seekTo(openedInfo.getStartPosition());
                }
                mp.start();
                state = STATE_PLAYING;
            }
        });
        engine.setOnErrorListener(new IjkMediaPlayer.OnErrorListener() {
            @Override
            public void onError(IjkMediaPlayer mp) {
                // The engine stays in place, and the next start sees STATE_ERROR and opens a fresh
                // one.
                state = STATE_ERROR;
            }
        });
        // Set before prepareAsync so that a start call in the meantime waits for the prepared
        // callback instead of starting the engine early.
        state = STATE_PREPARING;
        // Registers under the URI key and becomes the manager's current player, replacing any
        // earlier entry with that key.
        PlayerManager.getInstance().register(info.getKey(), this);
        engine.setDataSource(info.getUri().toString());
        engine.prepareAsync();
    }

    public void pause() {
        // Only a playing engine is paused. In any other state, including preparing, the call does
        // nothing.
        if (state == STATE_PLAYING) {
            engine.pause();
            state = STATE_PAUSED;
        }
    }

    /**
     * Closes the engine. A film that saves its progress has its position stored first, once it is
     * past the start.
     */
    public void release() {
        if (engine == null) {
            return;
        }
        // Read before engine.release, after which the engine can't report it.
        long position = engine.getCurrentPosition();
        // Only VOD titles marked to save progress are stored. A position of 0 is skipped, so a
        // film that never started keeps its earlier saved point instead of having it replaced by
        // 0.
        if (openedInfo.isVod() && openedInfo.isSaveProgress() && position > 0) {
            Context context = view.getContext();
            StreamStore store = new StreamStore(context);
            // The stream id is stored as text, matching the string lookups in StreamLookup.
            store.savePosition(String.valueOf(openedInfo.getStreamId()), openedInfo.getUri().toString(), position,
                    AccountHelper.getUserId(context));
            // Closing the helper after each save frees its database connection.
            store.close();
        }
        engine.release();
        engine = null;
        // Back to idle with no engine, so the next start goes through open.
        state = STATE_IDLE;
    }

    public void seekTo(int position) {
        // Seeks requested before the engine has prepared are dropped, not queued.
        if (state >= STATE_PREPARED) {
            engine.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        // The engine reports a long. The int cast holds up to 2147483647 ms, about 24.8 days.
        return engine == null ? 0 : (int) engine.getCurrentPosition();
    }

    public int getDuration() {
        return engine == null ? 0 : (int) engine.getDuration();
    }

    public boolean isPlaying() {
        return engine != null && engine.isPlaying();
    }

    public int getCurrentState() {
        return state;
    }

    public int getBufferPercentage() {
        return engine == null ? 0 : engine.getBufferPercentage();
    }

    public ITrackInfo[] getTrackInfo() {
        return engine == null ? null : engine.getTrackInfo();
    }

    public int getSelectedTrack(int trackType) {
        // Gives -1 for no selected track while no engine is open.
        return engine == null ? -1 : engine.getSelectedTrack(trackType);
    }

    public void selectTrack(int track) {
        if (engine != null) {
            engine.selectTrack(track);
        }
    }

    public void deselectTrack(int track) {
        if (engine != null) {
            engine.deselectTrack(track);
        }
    }

    /**
     * Sets the aspect ratio mode of the title (see VideoView.layoutRenderView) and sizes the
     * render view for it once the video's size is known.
     */
    public void setAspectRatio(int mode) {
        // Stored even before preparing. The prepared callback later reads the ratio from the info
        // it was opened with.
        view.getVideoInfo().setAspectRatio(mode);
        if (state >= STATE_PREPARED) {
            view.layoutRenderView(mode, engine.getVideoWidth(), engine.getVideoHeight());
        }
    }

    public PositionSource getPositionSource() {
        return positionSource;
    }

    /**
     * The open engine, or null.
     */
    public IjkMediaPlayer getMediaPlayer() {
        return engine;
    }
}
