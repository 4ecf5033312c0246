/*
 * Mutable holder for one film's identifiers, URL and saved playback position, with each field read
 * and written through a getter and setter that does no checking.
 */
package com.dorrotra.tvbgiptvbox.model;

public class VideoItem {
    private String name;
    private String num;
    private String categoryId;
    /**
     * Stored as text, the form in which StreamStore.find reads it from the stream_id column.
     */
    private String streamId;
    private String url;
    private String containerExtension;
    /**
     * The point, in milliseconds, where playback last stopped. StreamStore.find fills it from the
     * saved row and leaves it at 0 when no row matches.
     */
    private long savedPosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public long getSavedPosition() {
        return savedPosition;
    }

    public void setSavedPosition(long savedPosition) {
        this.savedPosition = savedPosition;
    }
}
