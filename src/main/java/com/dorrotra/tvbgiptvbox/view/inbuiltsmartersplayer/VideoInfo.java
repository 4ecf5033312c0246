/*
 * Mutable description of one title for the player. IjkPlayer reads the address, options, display
 * mode, start point and progress flags from it when it opens and releases an engine. PlayerManager
 * keeps a default instance whose options every opened engine receives first. Some setters return
 * this for chaining and the rest return void.
 */
package com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer;

import android.net.Uri;

import com.dorrotra.tvbgiptvbox.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the player opens and how: the URI, the options handed to the engine and the state of the
 * title being played.
 */
public class VideoInfo {
    /**
     * Null until a path is set, and IjkPlayer.open does nothing while it is null.
     */
    private Uri uri;
    private String title;
    /**
     * A VideoView mode from 0 to 5. The default of 0 fits the video's shape inside the view.
     */
    private int aspectRatio;
    /**
     * getOptions returns this list itself, so anything added through the returned list becomes
     * part of this info's options.
     */
    private final List<PlayerOption> options = new ArrayList<>();
    private boolean controlsEnabled;
    private boolean controlsHidden;
    private String sourceType;
    private boolean continuous;
    /**
     * IjkPlayer.release saves this int as text.
     */
    private int streamId;
    private String categoryId;
    private ArrayList<VideoItem> videoList;
    private int listIndex;
    private int videoNum;
    private boolean resumeMode;
    private boolean resumed;
    private long seekPosition;
    /**
     * In milliseconds, and used only when seekOnStart is set, in the engine's prepared callback.
     */
    private int startPosition;
    private boolean seekOnStart;
    /**
     * Together with saveProgress and a position above 0, decides whether release stores the
     * position.
     */
    private boolean vod;
    private boolean live;
    private boolean saveProgress;
    private boolean timeShift;
    private int retryCount;
    private boolean activityStopped;
    private boolean channelSwitched;
    /**
     * When set, open adds a mediacodec option from the stored decoder choice after all other
     * options.
     */
    private boolean reloadRequired;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * The key the player manager knows this title's player by.
     */
    public String getKey() {
        // String.valueOf turns a null URI into the text "null", so every title without a URI gets
        // that same key.
        return String.valueOf(uri);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns this so calls can be chained, as in new VideoInfo().setTitle(t).setAspectRatio(0).
     */
    public VideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public List<PlayerOption> getOptions() {
        return options;
    }

    /**
     * Options keep their order and any duplicates, and open applies each one in turn.
     */
    public VideoInfo addOption(PlayerOption option) {
        options.add(option);
        return this;
    }

    public VideoInfo setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled = controlsEnabled;
        return this;
    }

    public boolean isControlsHidden() {
        return controlsHidden;
    }

    public void setControlsHidden(boolean controlsHidden) {
        this.controlsHidden = controlsHidden;
    }

    /**
     * Only time-shifted streams report their position from a separate source.
     */
    public boolean usesPositionSource() {
        return timeShift;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setVideoList(ArrayList<VideoItem> videoList) {
        this.videoList = videoList;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public void setResumeMode(boolean resumeMode) {
        this.resumeMode = resumeMode;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public boolean isSeekOnStart() {
        return seekOnStart;
    }

    public void setSeekOnStart(boolean seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public boolean isVod() {
        return vod;
    }

    public void setVod(boolean vod) {
        this.vod = vod;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isSaveProgress() {
        return saveProgress;
    }

    public void setSaveProgress(boolean saveProgress) {
        this.saveProgress = saveProgress;
    }

    public void setTimeShift(boolean timeShift) {
        this.timeShift = timeShift;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setActivityStopped(boolean activityStopped) {
        this.activityStopped = activityStopped;
    }

    public void setChannelSwitched(boolean channelSwitched) {
        this.channelSwitched = channelSwitched;
    }

    public boolean isReloadRequired() {
        return reloadRequired;
    }

    public void setReloadRequired(boolean reloadRequired) {
        this.reloadRequired = reloadRequired;
    }
}
