package com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The player's view: it holds the VideoInfo of the title, its player, and the render view the
 * video is drawn in, sized by the aspect ratio mode.
 */
public class VideoView extends FrameLayout {
    private final View renderView;
    /**
     * Created with this view, so each view has one player for its whole life.
     */
    private final IjkPlayer player = new IjkPlayer(this);
    private VideoInfo videoInfo = new VideoInfo();
    /**
     * Starts at 3, stretching the video to the view, until a title is laid out with its own mode.
     */
    private int aspectRatio = 3;
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new View(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        // Only the current info's URI changes; the new path is played when the player next opens.
        videoInfo.setUri(Uri.parse(path));
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        // An engine that is already open is not affected. The new info is read the next time the
        // player opens.
        this.videoInfo = videoInfo;
    }

    public IjkPlayer getPlayer() {
        return player;
    }

    public boolean isPlayerReady() {
        // True for prepared, playing and paused.
        return player.getCurrentState() >= IjkPlayer.STATE_PREPARED;
    }

    /**
     * Sizes the render view for an aspect ratio mode and the video's size, now and whenever this
     * view's own size changes: 0 fits the video's shape inside this view, 1 fills this view with
     * it, 2 uses the video's own size, 3 stretches it to this view, and 4 and 5 fit the shapes 16:9
     * and 4:3 inside this view.
     */
    void layoutRenderView(int mode, int videoWidth, int videoHeight) {
        aspectRatio = mode;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        layoutRenderView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs within a layout pass, which drops the render view's new layout request, so
        // the render view is sized after it.
        post(new Runnable() {
            @Override
            public void run() {
                layoutRenderView();
            }
        });
    }

    private void layoutRenderView() {
        int width = getWidth();
        int height = getHeight();
        // Mode 2 takes the video's own size and ignores this view's size.
        if (aspectRatio == 2) {
            width = videoWidth;
            height = videoHeight;
        } else if (aspectRatio != 3 && videoHeight > 0 && height > 0) {
            // Modes 4 and 5 use a fixed shape and ignore the video's size.
            double shape = aspectRatio == 4 ? 16 / 9.0 : aspectRatio == 5 ? 4 / 3.0 : (double) videoWidth / videoHeight;
            boolean widerThanView = shape > (double) width / height;
            // Fitting modes (0, 4, 5) keep the full width when the shape is wider than the view;
            // filling (1) keeps it when the shape is narrower. A 1920x1080 video in a 1000x1000
            // view gives 1000x563 for mode 0 and 1778x1000 for mode 1.
            if (widerThanView == (aspectRatio != 1)) {
                height = (int) Math.round(width / shape);
            } else {
                width = (int) Math.round(height * shape);
            }
        }
        // A zero size, before layout or in mode 2 before the video size is known, leaves the
        // render view as it is.
        if (width > 0 && height > 0) {
            renderView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        }
    }
}
