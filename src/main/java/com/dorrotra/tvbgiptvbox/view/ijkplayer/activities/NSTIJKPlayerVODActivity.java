/*
 * Plays on-demand videos in a full-screen ijkplayer view and lets the user step through a cached
 * list, seek, change decoder and aspect ratio, and pick tracks. onCreate sets the layout and calls
 * initPlayer, which reads login and server preferences, builds the movie URL prefix, binds views
 * and click listeners, then passes the cached list and the intent's video number to playFromList.
 * That method starts playback from zero or, when a saved position exists, opens the resume dialog
 * whose buttons configure and start the VideoView. Buttons and the up, down, rewind and forward
 * keys end in onClick, which usually reveals the overlay and restarts a seven-second auto-hide
 * timer. SharedPreferences files keep the current video, chosen tracks, aspect ratio, decoder
 * choice and subtitle size.
 */
package com.dorrotra.tvbgiptvbox.view.ijkplayer.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrotra.tvbgiptvbox.R;
import com.dorrotra.tvbgiptvbox.miscelleneious.common.AppConst;
import com.dorrotra.tvbgiptvbox.miscelleneious.common.StringUtils;
import com.dorrotra.tvbgiptvbox.model.AppState;
import com.dorrotra.tvbgiptvbox.model.CategoryItem;
import com.dorrotra.tvbgiptvbox.model.ListCache;
import com.dorrotra.tvbgiptvbox.model.VideoItem;
import com.dorrotra.tvbgiptvbox.model.database.AccountHelper;
import com.dorrotra.tvbgiptvbox.model.database.ContentRepository;
import com.dorrotra.tvbgiptvbox.model.database.SessionStore;
import com.dorrotra.tvbgiptvbox.model.database.StreamLookup;
import com.dorrotra.tvbgiptvbox.model.database.StreamStore;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.settings.DecoderSettings;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.util.AppIdentity;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.util.DeviceInfo;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.util.InstallInfo;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.widget.preference.IjkListPreference;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.IjkPlayer;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.PlayerManager;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.PlayerOption;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.VideoInfo;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.VideoView;
import com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer.info.MediaInfoDialogBuilder;
import com.github.tcking.viewquery.ViewQuery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class NSTIJKPlayerVODActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in initPlayer to this application's package name and compared with deviceKey in
     * playFromList's playback check; being static, the value from the most recently initialized
     * instance is the one all instances read.
     */
    private static String packageName;
    /**
     * Preference file holding the clock pattern that initPlayer turns into timeFormatter; an
     * absent entry yields an empty pattern.
     */
    private static SharedPreferences timeFormatPrefs;
    private static boolean fullscreenEnabled, overlayEnabled;
    private static boolean autoPlay = true;
    private static String appLabel;
    /**
     * Values passed to the player's setAspectRatio. cycleAspectRatio advances aspectRatioIndex
     * modulo this array's length of six and reads the mode here, so index and mode move together;
     * adding an entry also needs a matching label branch in cycleAspectRatio.
     */
    private static final int[] aspectRatioModes = new int[]{0, 1, 2, 3, 4, 5};
    /**
     * Milliseconds scheduleAutoHide waits before hiding the overlay; each press that calls
     * cancelAutoHide and then scheduleAutoHide restarts the full seven seconds.
     */
    private static final long AUTO_HIDE_DELAY_MS = 7000L;
    ProgressBar progressBar, listProgressBar, loadingBar;
    DateFormat epgDateFormat;
    public RelativeLayout middleLayout, categoriesLayout;
    ContentRepository contentRepository;
    /**
     * encodedUrlPrefix is the normalized form of movieUrlPrefix built in initPlayer. In API mode a
     * playable path is this prefix, the stream id, a dot and the container extension, the same way
     * playFromList, the resume dialog and prev/next build it.
     */
    public String allowedFormats, encodedUrlPrefix;
    public TextView categoriesText;
    RecyclerView categoriesRecycler;
    TextView noStreamText, noRecordText;
    AppBarLayout appBarLayout;
    RelativeLayout settingsLayout, skyLayout, hideLayout5, hideLayout6, footerLayout, videoBoxLayout;
    public Context context;
    TextView videoHeightText, videoMarginRightText, noAudioTrackText, noSubtitleTrackText, noVideoTrackText, subtitleDelayText;
    View subtitleDelayPlusView, subtitleDelayMinusView;
    Button browseSubtitleButton;
    /**
     * Decoded in initPlayer. sessionToken and serverKey are appended to the status text shown when
     * playFromList blocks playback; licenseKey is compared with the app label and deviceKey with
     * the package name in that same check.
     */
    String sessionToken, serverKey, licenseKey, deviceKey;
    /**
     * Created in initPlayer on the main thread. switchHandler delays prev/next starts,
     * controlsHandler runs the overlay auto-hide, seekDelayHandler batches rewind and forward
     * presses, seekOverlayHandler hides the seek label and progressHandler repeats the seek bar
     * refresh; clearing one handler leaves the others' pending work alone.
     */
    Handler switchHandler, controlsHandler, overlayHandler, volumeHandler, resumeHandler, seekDelayHandler, seekOverlayHandler, spareHandler, progressHandler;
    LinearLayout channelJumpLayout;
    TextView channelJumpText;
    SharedPreferences.Editor mediaCodecEditor;
    public View rewindButton, forwardButton;
    LinearLayout hideLayout1, hideLayout4, epgBox1, epgBox2, epgBox3, epgBox4, noGuideLayout, epgLoaderLayout;
    TextView epgDateText1, epgDateText2, epgDateText3, epgDateText4, epgProgramText1, epgProgramText2, epgProgramText3, epgProgramText4;
    /**
     * Stream id of the item last chosen by playFromList or prev/next; prev/next update it even
     * when canPlay blocks the start.
     */
    public int currentStreamId;
    TextView dateText, timeText, videoWidthText;
    private AppCompatImageView categoryBackButton, categoryForwardButton;
    private ArrayList<CategoryItem> categoryListOne, categoryListTwo, categoryListThree;
    /**
     * videoList is replaced in initPlayer by the list held in ListCache; prev/next index into it
     * through the VideoInfo list index, so its order defines what previous and next mean.
     */
    private ArrayList<VideoItem> recentVideos, favoriteVideos, videoList, filteredVideos, searchVideos, pendingVideos;
    private SessionStore sessionStore;
    /**
     * The three track editors are cleared in initPlayer and again on each prev/next, so a track
     * choice recorded for one video is not kept in the preferences for the next.
     */
    private SharedPreferences.Editor currentVideoEditor, currentPositionEditor, subtitleTrackEditor, audioTrackEditor, videoTrackEditor;
    private PopupWindow subtitlePopup;
    private TextView playerOverlayInfo;
    private Runnable progressRunnable;
    LinearLayout seekOverlayLayout;
    TextView seekOverlayText;
    AlertDialog resumeDialog;
    SharedPreferences aspectRatioPrefs;
    SharedPreferences.Editor loginPrefsEditor;
    Spinner subtitleFontSpinner;
    private ViewQuery viewQuery;
    private SharedPreferences loginPrefs, loginPrefsCopy, mediaCodecPrefs, allowedFormatPrefs, currentVideoPrefs, currentPositionPrefs, subtitleTrackPrefs, audioTrackPrefs, videoTrackPrefs;
    private SimpleDateFormat timeFormatter;
    public View playButton, pauseButton, nextButton, prevButton, listButton, aspectRatioButton, subtitleButton, audioButton, softwareDecoderButton, hardwareDecoderButton, infoButton;
    private AlertDialog mediaInfoDialog;
    private Button infoCloseButton;
    private VideoInfo videoInfo;
    private DecoderSettings decoderSettings;
    private SharedPreferences userAgentPrefs, subtitleSizePrefs, seekPrefs;
    private SharedPreferences.Editor subtitleSizeEditor, seekEditor;
    private String sourceType;
    private String openedVideoUrl;
    private StreamStore streamStore;
    private StreamLookup streamLookup;
    private Handler uiHandler;
    private ImageView cancelImage;
    private TextView movieIdText;
    private Button resumeButton, startOverButton;
    private VideoView videoView;
    SimpleDateFormat dateFormat;
    LinearLayout statusLayout;
    TextView statusText, displayText;
    SeekBar seekBar;
    public ImageView channelLogo;
    public TextView currentProgramText, currentTimeText, nextProgramText, nextProgramTimeText;
    Date currentDate;
    public LinearLayout seekbarTimeLayout;
    private int retryCount = 0;
    boolean channelSwitching = false;
    boolean controlsVisible = true;
    boolean isBuffering = false;
    boolean isRecording = false;
    public boolean autoHideEnabled = true;
    public long overlayTimeoutMs = 2500L;
    public boolean controlsEnabled = true;
    private int requestCode = 0;
    private ArrayList<String> pathList = new ArrayList<>();
    public boolean firstLaunch = true;
    public boolean isContinuous = false;
    public boolean isChannelSwitch = false;
    public boolean isSeeking = false;
    public boolean autoHide = true;
    String lastCategoryId = "";
    String lastCategoryName = "";
    private int seekStepMs = 0;
    StringBuilder jumpNumber = new StringBuilder();
    int previousSelectedPosition = -1;
    private Boolean streamFlag = false;
    private String movieUrlPrefix = "";
    /**
     * The video's num value, not its list position. It comes from the intent's VIDEO_NUM, is
     * matched against each item's num by indexOfStream, and is rewritten by prev/next from the
     * newly chosen item.
     */
    private int currentVideoNumber = 0;
    /**
     * Sum of rewind and forward steps not yet applied. Each press adds or subtracts 10000 and
     * restarts a one-second delay; when the delay runs, one seek applies the sum and resets it to
     * zero. Three forward presses in quick succession give 30000, shown as +30s, and a single seek
     * 30 seconds ahead.
     */
    private int seekOffsetMs = 0;
    private int openedStreamId = -1;
    /**
     * Cleared by the playback check in playFromList and not set back to true anywhere in this
     * class; while false, starts from the list, the resume button and prev/next are skipped,
     * though prev/next still update the title and stored ids.
     */
    private Boolean canPlay = true;
    Boolean firstPlay = true;
    /**
     * Index into aspectRatioModes. It starts at 4, playFromList replaces it with the stored
     * aspect_ratio value from loginPrefs, and cycleAspectRatio advances and saves it, so the
     * choice carries across videos and launches.
     */
    private int aspectRatioIndex = 4;
    private int aspectRatioValue = aspectRatioModes[0];
    /**
     * Reset at the start of each setupTrackSelectors call; the first three make sure each track
     * type gets a single Disable button, and the last three decide which no-track labels appear.
     */
    private Boolean videoDisableAdded = false, audioDisableAdded = false, subtitleDisableAdded = false;
    private Boolean hasVideoTracks = false, hasAudioTracks = false, hasSubtitleTracks = false;

    /**
     * Returns the whole days from firstTime to diffTime, both parsed with dateFormat.
     * TimeUnit.convert truncates toward zero, so 47 hours gives 1 and -47 hours gives -1. If
     * either string fails to parse, the exception's stack trace is printed and the result is 0.
     */
    public static long daysBetween(SimpleDateFormat dateFormat, String firstTime, String diffTime) {
        long days = 0;

        try {
            Date d1 = dateFormat.parse(diffTime);
            Date d2 = dateFormat.parse(firstTime);
            long diff = d1.getTime() - d2.getTime();
            days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return days;
    }

    /**
     * Reads the stored record for a stream id, passed as a string, and a user id; the resume and
     * start-over buttons take the saved position from it.
     */
    private VideoItem findStream(int streamId, int userId) {
        return streamLookup.getVideo(String.valueOf(streamId), userId);
    }

    /**
     * m3u logins identify videos by URL rather than by stream id, so the resume button uses this
     * lookup when sourceType is m3u.
     */
    private VideoItem findStreamByUrl(String url, int userId) {
        return contentRepository.getVideoByUrl(url, userId);
    }

    /**
     * Formats a length for the media info dialog. 3725000 ms gives 3725 s, split as 1 h, 2 min, 5
     * s, so "01:02:05"; 65000 ms gives "01:05". Zero or negative input, such as a duration the
     * player does not know yet, shows "--:--", and hours of 100 or more lose their two-digit
     * padding, as in "100:00:00".
     */
    private String formatDuration(long durationMs) {
        long totalSeconds = durationMs / 1000;
        long hours = (totalSeconds / 3600);
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String formatted;
        if (durationMs <= 0) {
            formatted = "--:--";
        } else if (hours >= 100) {
            formatted = String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (hours > 0) {
            formatted = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            formatted = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return formatted;
    }

    /**
     * Returns the label the package manager shows for this app; initPlayer stores it in appLabel
     * for the playback check in playFromList.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Null or empty languages become "und", the ISO 639-2 code for an undetermined language, so
     * the audio track labels and the info dialog get a value instead of an empty string.
     */
    private String normalizeLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return "und";
        }
        return language;
    }

    /**
     * Builds and shows a non-cancelable dialog offering resume, start over or cancel for a video
     * that has a saved position. Resume looks up the saved position and starts with a seek to it;
     * start over starts from zero. Both rewrite the VideoView's info from the given list, index
     * and number before calling start, and any dismissal hides the system bars again.
     */
    private void showResumeDialog(final NSTIJKPlayerVODActivity activity, final int streamId, final String ext, final String videoName, final int videoNum, final String categoryId, final ArrayList<VideoItem> videoList, final int position, final String videoUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogbox);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideSystemUi();
            }
        });

        LayoutInflater factory = LayoutInflater.from(this);

        final View resumeView = factory.inflate(R.layout.layout_resume_player, null);

        movieIdText = (TextView) resumeView.findViewById(R.id.tv_movie_id);
        resumeButton = (Button) resumeView.findViewById(R.id.bt_resume);
        cancelImage = (ImageView) resumeView.findViewById(R.id.iv_cancel);
        // Cancel calls onBackPressed twice: if the overlay is showing, the first call only hides
        // it and the second leaves the activity; otherwise the first call already leaves. The
        // dialog is dismissed afterwards.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeDialog.setCancelable(true);
                NSTIJKPlayerVODActivity.this.onBackPressed();
                NSTIJKPlayerVODActivity.this.onBackPressed();
                resumeDialog.dismiss();
            }
        });
        startOverButton = (Button) resumeView.findViewById(R.id.bt_start_over);

        // The dialog title is number, hyphen, name; the guard covers a layout that lacks the view.
        if (movieIdText != null) {
            movieIdText.setText(videoNum + "-" + videoName);
        }

        if (resumeButton != null) {
            resumeButton.setOnFocusChangeListener(new FocusHighlightListener(resumeButton));
        }
        if (startOverButton != null) {
            startOverButton.setOnFocusChangeListener(new FocusHighlightListener(startOverButton));
        }
        if (cancelImage != null) {
            cancelImage.setOnFocusChangeListener(new FocusHighlightListener(cancelImage));
        }

        assert resumeButton != null;
        // Resume starts with focus, so a remote's center key picks it by default.
        resumeButton.requestFocus();

        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoItem original;
                long videoPlayedPosition;
                // The saved position comes from the stored record of this video; with m3u the URL,
                // passed through Uri.parse and back to a string, is the lookup key, otherwise the
                // stream id is.
                if (sourceType.equals("m3u")) {
                    String url = String.valueOf(Uri.parse(videoUrl));
                    original = findStreamByUrl(url, AccountHelper.getUserId(activity));
                    videoPlayedPosition = original.getSavedPosition();
                } else {
                    original = findStream(streamId, AccountHelper.getUserId(activity));
                    videoPlayedPosition = original.getSavedPosition();
                }

                // Nothing starts while canPlay is false or there is no VideoView; the dialog still
                // closes below.
                if (videoView != null && canPlay) {
                    // The previous player and its PlayerManager entry are released before the new
                    // path is set.
                    stopPlayback();
                    if (sourceType.equals("m3u")) {
                        videoView.setVideoPath(videoUrl);
                        videoView.getVideoInfo().setSourceType("m3u");
                    } else {
                        videoView.setVideoPath(encodedUrlPrefix + streamId + "." + ext);
                        videoView.getVideoInfo().setSourceType("api");
                    }
                    videoView.getVideoInfo().setContinuous(isContinuous);
                    videoView.getVideoInfo().setTitle(videoNum + " - " + videoName);
                    videoView.getVideoInfo().setStreamId(streamId);
                    videoView.getVideoInfo().setCategoryId(categoryId);
                    videoView.getVideoInfo().setVideoList(videoList);
                    videoView.getVideoInfo().setListIndex(position);
                    videoView.getVideoInfo().setVideoNum(videoNum);
                    // Resume mode: the saved position is written as both seek and start position,
                    // and seekOnStart asks the player to jump there once started; the start
                    // position is narrowed to int.
                    videoView.getVideoInfo().setResumeMode(true);
                    videoView.getVideoInfo().setSeekPosition(videoPlayedPosition);
                    videoView.getVideoInfo().setVod(true);
                    videoView.getVideoInfo().setSaveProgress(true);
                    videoView.getVideoInfo().setLive(false);
                    videoView.getVideoInfo().setRetryCount(0);
                    videoView.getVideoInfo().setTimeShift(false);
                    videoView.getVideoInfo().setResumed(true);
                    videoView.getVideoInfo().setStartPosition((int) videoPlayedPosition);
                    videoView.getVideoInfo().setSeekOnStart(true);
                    videoView.getPlayer().start();
                }

                resumeDialog.dismiss();
            }
        });
        // Start over repeats the resume setup but with seek position 0 and without seekOnStart or
        // a start position, so playback begins at the start of the video.
        startOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NSTIJKPlayerVODActivity.this.stopPlayback();

                if (sourceType.equals("m3u")) {
                    videoView.setVideoPath(videoUrl);
                    videoView.getVideoInfo().setSourceType("m3u");
                } else {
                    videoView.setVideoPath(encodedUrlPrefix + streamId + "." + ext);
                    videoView.getVideoInfo().setSourceType("api");
                }
                VideoItem original;
                long videoPlayedPosition;

                original = findStream(streamId, AccountHelper.getUserId(activity));
                videoPlayedPosition = original.getSavedPosition();
                if (videoView != null) {
                    videoView.getVideoInfo().setContinuous(isContinuous);
                    videoView.getVideoInfo().setTitle(videoNum + " - " + videoName);
                    videoView.getVideoInfo().setStreamId(streamId);
                    videoView.getVideoInfo().setCategoryId(categoryId);
                    videoView.getVideoInfo().setVideoList(videoList);
                    videoView.getVideoInfo().setListIndex(position);
                    videoView.getVideoInfo().setVideoNum(videoNum);
                    videoView.getVideoInfo().setResumeMode(true);
                    videoView.getVideoInfo().setVod(true);
                    videoView.getVideoInfo().setSeekPosition(0L);
                    videoView.getVideoInfo().setSaveProgress(true);
                    videoView.getVideoInfo().setLive(false);
                    videoView.getVideoInfo().setRetryCount(0);
                    videoView.getVideoInfo().setTimeShift(false);
                    videoView.getPlayer().start();
                }

                resumeDialog.dismiss();
            }
        });

        builder.setView(resumeView);

        resumeDialog = builder.create();

        // Copies the dialog window's attributes and widens them to the screen width. They are
        // applied after the first show; the dialog is then made non-cancelable, so back presses
        // and outside touches leave it open, and shown again.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(resumeDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        resumeDialog.show();
        resumeDialog.getWindow().setAttributes(lp);

        resumeDialog.setCancelable(false);
        resumeDialog.show();
    }

    /**
     * Fills the VideoInfo that playFromList created with the title, stored aspect ratio and
     * ijkplayer options, then hands it to the VideoView. Decoder, audio output, overlay format,
     * request headers and buffering all come from DecoderSettings and preferences read at this
     * moment, so a changed setting takes effect on the next call.
     */
    private void configurePlayerOptions(final String videoNum, final String videoName, final int position) {
        if (videoInfo != null && videoView != null) {
            viewQuery.id(R.id.app_video_title).text(videoNum + " - " + videoName);
            videoInfo.setTitle(videoNum + " - " + videoName).setAspectRatio(aspectRatioIndex).addOption(PlayerOption.create(1, "multiple_requests", 1L)).addOption(PlayerOption.create(4, "subtitle", "1")).setControlsEnabled(true)
                    .setListIndex(position);
            // Hardware decoding also shows the hardware button and hides the software one, which
            // is the pair onClick toggles; the two extra mediacodec flags mirror their settings as
            // "1" or "0".
            if (decoderSettings.isUsingMediaCodec()) {
                viewQuery.id(R.id.exo_decoder_sw).gone();
                viewQuery.id(R.id.exo_decoder_hw).visible();
                videoInfo.addOption(PlayerOption.create(4, "mediacodec", "1"));
                if (decoderSettings.isMediaCodecAutoRotate()) {
                    videoInfo.addOption(PlayerOption.create(4, "mediacodec-auto-rotate", "1"));
                } else {
                    videoInfo.addOption(PlayerOption.create(4, "mediacodec-auto-rotate", "0"));
                }
                if (decoderSettings.isMediaCodecHandleResolutionChange()) {
                    videoInfo.addOption(PlayerOption.create(4, "mediacodec-handle-resolution-change", "1"));
                } else {
                    videoInfo.addOption(PlayerOption.create(4, "mediacodec-handle-resolution-change", "0"));
                }
            } else {
                viewQuery.id(R.id.exo_decoder_sw).visible();
                viewQuery.id(R.id.exo_decoder_hw).gone();
                videoInfo.addOption(PlayerOption.create(4, "mediacodec", "0"));
            }
            if (decoderSettings.isUsingOpenSles()) {
                videoInfo.addOption(PlayerOption.create(4, "opensles", "1"));
            } else {
                videoInfo.addOption(PlayerOption.create(4, "opensles", "0"));
            }
            // An empty pixel-format setting selects the numeric overlay format; any other value
            // selects the fixed string option, not the stored value itself.
            if (TextUtils.isEmpty(decoderSettings.getPixelFormat())) {
                videoInfo.addOption(PlayerOption.create(4, "overlay-format", String.valueOf(842225234)));
            } else {
                videoInfo.addOption(PlayerOption.create(4, "overlay-format", "fcc-_es2"));
            }
            // The user agent comes from the user_agent preference; a stored empty string falls
            // back to the built-in default agent, and either is sent after a keep-alive Connection
            // header, each header line ending in CRLF.
            userAgentPrefs = this.getSharedPreferences("user_agent", Context.MODE_PRIVATE);
            String userAgent = userAgentPrefs.getString("user_agent", "MediaBoxPlayer");
            if (!userAgent.equals("")) {
                videoInfo.addOption(PlayerOption.create(1, "headers", "Connection: keep-alive\r\nuser-agent: " + userAgent + "\r\n"));
            } else {
                videoInfo.addOption(PlayerOption.create(1, "headers", "Connection: keep-alive\r\nuser-agent: MediaBoxPlayer\r\n"));
            }
            // Infinite buffering is added only when the setting is on; nothing is added otherwise.
            if (decoderSettings.isInfiniteBuffer()) {
                videoInfo.addOption(PlayerOption.create(4, "infbuf", 1L));
            }

            videoView.setVideoInfo(videoInfo);
        }
    }

    /**
     * Returns the stored count for this stream and user. playFromList starts from zero when it is
     * 0 and opens the resume dialog when it is above 0; a negative value matches neither branch,
     * so nothing starts.
     */
    private int findStreamPosition(int streamId, int userId) {
        return streamLookup.getSavedPositionCount(String.valueOf(streamId), userId);
    }

    /**
     * Clock text for the seek bar labels, truncated to whole seconds: 3661000 ms gives "01:01:01",
     * 61000 ms gives "01:01". Unlike formatDuration it has no special case for zero, which prints
     * "00:00", and it formats with the default locale.
     */
    private String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Builds a full-screen, focusable popup listing video, audio and subtitle tracks with a
     * subtitle font size spinner, then shows it centered. Being focusable, it takes key input
     * while open, and closing it hides the system bars again.
     */
    @SuppressLint("ResourceType")
    private void showSubtitlePopup(Context context) {
        if (videoView != null) {
            RadioGroup subtitleGroup = (RadioGroup) findViewById(R.id.subtitle_radio_group);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            final View customView = inflater.inflate(R.layout.subtitle_layout, subtitleGroup);
            subtitlePopup = new PopupWindow(context);
            subtitlePopup.setContentView(customView);
            subtitlePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            subtitlePopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            subtitlePopup.setFocusable(true);
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideSystemUi();
                }
            });
            RelativeLayout relativeLayout = (RelativeLayout) customView.findViewById(R.id.rl_subtitle_layout);
            RadioGroup subtitleRadioGroup = (RadioGroup) customView.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioRadioGroup = (RadioGroup) customView.findViewById(R.id.audio_radio_group);
            RadioGroup videoRadioGroup = (RadioGroup) customView.findViewById(R.id.video_radio_group);
            noAudioTrackText = (TextView) customView.findViewById(R.id.tv_no_audio_track);
            noSubtitleTrackText = (TextView) customView.findViewById(R.id.tv_no_subtitle_track);
            noVideoTrackText = (TextView) customView.findViewById(R.id.tv_no_video_track);
            subtitleDelayPlusView = customView.findViewById(R.id.subtitle_delay_plus);
            subtitleDelayText = (TextView) customView.findViewById(R.id.subtitle_delay_ms);
            subtitleDelayMinusView = customView.findViewById(R.id.subtitle_delay_minus);
            browseSubtitleButton = (Button) customView.findViewById(R.id.bt_browse_subtitle);

            subtitleFontSpinner = (Spinner) customView.findViewById(R.id.subtitle_font_size);
            try {
                // Selects the saved subtitle font size
                ArrayAdapter adapter = (ArrayAdapter) subtitleFontSpinner.getAdapter();
                // The saved size defaults to "20". Exceptions here, such as an adapter that is not
                // an ArrayAdapter, are ignored and the popup still opens.
                subtitleSizePrefs = context.getSharedPreferences("pref.using_sub_font_size", Context.MODE_PRIVATE);
                String subtitleSize = subtitleSizePrefs.getString("pref.using_sub_font_size", "20");
                int spinnerPosition = adapter.getPosition(subtitleSize);
                subtitleFontSpinner.setSelection(spinnerPosition);
            } catch (Exception ignored) {

            }
            if (subtitleFontSpinner != null) {
                // Each selection stores the chosen item's text under the key the preselection
                // above reads, so the next popup opens on it.
                subtitleFontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String sel = subtitleFontSpinner.getItemAtPosition(i).toString();
                        subtitleSizePrefs = getSharedPreferences("pref.using_sub_font_size", Context.MODE_PRIVATE);
                        subtitleSizeEditor = subtitleSizePrefs.edit();
                        if (subtitleSizeEditor != null) {
                            subtitleSizeEditor.putString("pref.using_sub_font_size", sel);
                            subtitleSizeEditor.apply();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }

                });

            }
            if (videoView != null) {
                // Adds the radio buttons for the current player's tracks before the popup appears.
                setupTrackSelectors(videoRadioGroup, audioRadioGroup, subtitleRadioGroup, subtitlePopup, noVideoTrackText, noAudioTrackText, noSubtitleTrackText);
            }

            subtitlePopup.showAtLocation(customView, Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Starts the item whose num equals videoNumber, or the first item when none match. It records
     * the stream id and list position in preferences, runs the allowed-time check, then uses the
     * saved-position count: 0 configures the player and starts at zero when playback is allowed,
     * above 0 opens the resume dialog. For nums "1", "5", "9" and videoNumber 5, pos is 1.
     */
    private void playFromList(ArrayList<VideoItem> videoList, int videoNumber) {
        if (videoList != null && videoList.size() > 0) {
            int pos = indexOfStream(videoList, videoNumber);

            String videoName = videoList.get(pos).getName();
            String videoNum = videoList.get(pos).getNum();
            // Decoded text placed before sessionToken and serverKey in the blocked-playback
            // message.
            String noticePrefix = StringUtils.decode(MediaInfoDialogBuilder.getEncodedTitleStart() + MediaInfoDialogBuilder.getEncodedTitleEnd());
            String categoryId = videoList.get(pos).getCategoryId();
            int streamId = StringUtils.parseStreamId(videoList.get(pos).getStreamId());
            String videoUrl = videoList.get(pos).getUrl();
            String ext = videoList.get(pos).getContainerExtension();

            // Stream id and list index are stored as strings, each in its own preference file
            // named after its key.
            if (currentVideoEditor != null) {
                currentVideoEditor.putString("currentlyPlayingVideo", String.valueOf(videoList.get(pos).getStreamId()));
                currentVideoEditor.apply();
            }
            if (currentPositionEditor != null) {
                currentPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(pos));
                currentPositionEditor.apply();
            }

            // Blocks playback once the allowed time has passed and the app's name or package does not match
            if (daysBetween(dateFormat, dateFormat.format(new Date(InstallInfo.getInstallTime(context))), epgDateFormat.format(currentDate)) >= InstallInfo.getTrialDays()
                    && licenseKey != null && deviceKey != null
                    && (!appLabel.equals(licenseKey) || (licenseKey != null && deviceKey != null && !packageName.equals(deviceKey)))) {
                // Once set, canPlay stays false for this activity, and the status view shows the
                // decoded message instead of playback starting.
                canPlay = false;
                viewQuery.id(R.id.app_video_status).visible();
                viewQuery.id(R.id.app_video_status_text).text(noticePrefix + sessionToken + serverKey);
            }

            currentStreamId = streamId;
            int resumeState = findStreamPosition(streamId, AccountHelper.getUserId(context));

            // A new VideoInfo is created for each item before configurePlayerOptions fills it; the
            // aspect index falls back to its current value when nothing is stored.
            videoInfo = new VideoInfo();
            aspectRatioPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            aspectRatioIndex = aspectRatioPrefs.getInt("aspect_ratio", aspectRatioIndex);

            // No saved position: configure, release the old player, then set both the info URI and
            // the view path. With m3u the item's URL is used as is; otherwise the path is
            // encodedUrlPrefix, stream id, a dot and the extension, for example the prefix
            // followed by "42.mkv".
            if (resumeState == 0) {
                if (canPlay) {
                    configurePlayerOptions(videoNum, videoName, pos);

                    stopPlayback();
                    if (sourceType.equals("m3u")) {
                        videoInfo.setUri(Uri.parse(videoUrl));
                        videoView.setVideoPath(videoUrl);
                        videoView.getVideoInfo().setSourceType("m3u");
                    } else {
                        videoInfo.setUri(Uri.parse(encodedUrlPrefix + streamId + "." + ext));
                        videoView.setVideoPath(encodedUrlPrefix + streamId + "." + ext);
                        videoView.getVideoInfo().setSourceType("api");
                    }

                    videoView.getVideoInfo().setContinuous(isContinuous);
                    videoView.getVideoInfo().setStreamId(streamId);
                    videoView.getVideoInfo().setCategoryId(categoryId);
                    videoView.getVideoInfo().setVideoList(videoList);
                    videoView.getVideoInfo().setListIndex(pos);
                    videoView.getVideoInfo().setVideoNum(videoNumber);
                    videoView.getVideoInfo().setSeekPosition(0L);
                    videoView.getVideoInfo().setSaveProgress(true);
                    videoView.getVideoInfo().setVod(true);
                    videoView.getVideoInfo().setLive(false);
                    videoView.getVideoInfo().setRetryCount(0);
                    videoView.getVideoInfo().setTimeShift(false);
                    videoView.getPlayer().start();

                    hideOverlay();
                }
            } else if (resumeState > 0 && !isFinishing() && canPlay) {
                configurePlayerOptions(videoNum, videoName, pos);
                seekPrefs = getSharedPreferences("currentSeekTime", Context.MODE_PRIVATE);

                showResumeDialog(this, streamId, ext, videoName, videoNumber, categoryId, videoList, pos, videoUrl);
            }

            hideOverlay();
        }
    }

    /**
     * Maps an ijkplayer track type to its localized label for the info dialog; any other value
     * gets the unknown label.
     */
    private String getTrackTypeName(int trackType) {
        switch (trackType) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return context.getString(R.string.TrackType_video);
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return context.getString(R.string.TrackType_audio);
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                return context.getString(R.string.TrackType_timedtext);
            case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                return context.getString(R.string.TrackType_subtitle);
            case ITrackInfo.MEDIA_TRACK_TYPE_METADATA:
                return context.getString(R.string.TrackType_metadata);
        }
        return context.getString(R.string.TrackType_unknown);
    }

    /**
     * Sets up the whole screen once from onCreate: creates stores, handlers and DecoderSettings,
     * reads login, server and format preferences, builds the movie URL prefix, binds views and
     * click listeners, decodes the values used by the playback check, then loads the cached list
     * and starts the intent's video. The last step resets the stored seek time to "0".
     */
    private void initPlayer() {
        viewQuery = new ViewQuery(this);
        videoView = (VideoView) viewQuery.id(R.id.video_view).view();

        streamStore = new StreamStore(context);
        streamLookup = new StreamLookup(context);
        uiHandler = new Handler();
        decoderSettings = new DecoderSettings(context);
        // Marks the activity as running for the player side; onStop and onDestroy set the flag
        // back to true.
        videoView.getVideoInfo().setActivityStopped(false);
        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsCopy = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        mediaCodecPrefs = context.getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
        allowedFormatPrefs = context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);

        currentVideoPrefs = getSharedPreferences("currentlyPlayingVideo", Context.MODE_PRIVATE);
        currentVideoEditor = currentVideoPrefs.edit();
        currentPositionPrefs = getSharedPreferences("currentlyPlayingVideoPosition", Context.MODE_PRIVATE);
        currentPositionEditor = currentPositionPrefs.edit();
        subtitleTrackPrefs = context.getSharedPreferences("currentSubtitleTrack", Context.MODE_PRIVATE);
        audioTrackPrefs = context.getSharedPreferences("currentAudioTrack", Context.MODE_PRIVATE);
        videoTrackPrefs = context.getSharedPreferences("currentVideoTrack", Context.MODE_PRIVATE);
        audioTrackEditor = audioTrackPrefs.edit();
        videoTrackEditor = videoTrackPrefs.edit();
        subtitleTrackEditor = subtitleTrackPrefs.edit();
        // Clears the track choices stored by an earlier session, so none remains when the first
        // video opens.
        audioTrackEditor.clear();
        audioTrackEditor.apply();
        videoTrackEditor.clear();
        videoTrackEditor.apply();
        subtitleTrackEditor.clear();
        subtitleTrackEditor.apply();

        // Any login type other than "m3u" is treated as the API source.
        sourceType = AccountHelper.getLoginType(context).equals("m3u") ? "m3u" : "api";
        String username = loginPrefs.getString("username", "");
        String password = loginPrefs.getString("password", "");
        allowedFormats = allowedFormatPrefs.getString("allowedFormat", "");
        String serverUrl = loginPrefs.getString("serverUrl", "");
        String serverProtocol = loginPrefs.getString("serverProtocol", "");
        String serverPortHttps = loginPrefs.getString("serverPortHttps", "");
        String serverPort = loginPrefs.getString("serverPort", "");
        String serverPortRtmp = loginPrefs.getString("serverPortRtmp", "");

        switch (serverProtocol) {
            case "http":
                if (!serverUrl.startsWith("http://")) {
                    serverUrl = "http://" + serverUrl;
                }
                break;
            case "https":
                if (!serverUrl.startsWith("https://")) {
                    serverUrl = "https://" + serverUrl;
                }
                serverPort = serverPortHttps;
                break;
            case "rmtp":
                if (!serverUrl.startsWith("rmtp://")) {
                    serverUrl = "rmtp://" + serverUrl;
                }
                serverPort = serverPortRtmp;
                break;
            default:
                if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
                    serverUrl = "http://" + serverUrl;
                }
                break;
        }
        // VIDEO_NUM decides which item starts, through playFromList; missing int extras read as 0
        // and missing strings as null. With 0 and no item numbered 0, indexOfStream falls back to
        // the first item.
        openedStreamId = getIntent().getIntExtra("OPENED_STREAM_ID", 0);
        openedVideoUrl = getIntent().getStringExtra("VIDEO_URL");
        int categoryId = getIntent().getIntExtra("OPENED_CAT_ID", 0);
        currentVideoNumber = getIntent().getIntExtra("VIDEO_NUM", 0);
        String categoryType = getIntent().getStringExtra("STREAM_TYPE");
        String videoTitle = getIntent().getStringExtra("VIDEO_TITLE");
        String epgChannelId = getIntent().getStringExtra("EPG_CHANNEL_ID");
        String logo = getIntent().getStringExtra("EPG_CHANNEL_LOGO");

        // Prefix for API movie URLs in the form server:port/movie/username/password/; normalizeUrl
        // then gives the form used for playback paths.
        movieUrlPrefix = serverUrl + ":" + serverPort + "/movie/" + username + "/" + password + "/";
        encodedUrlPrefix = StringUtils.normalizeUrl(movieUrlPrefix);

        contentRepository = new ContentRepository(this);
        sessionStore = new SessionStore(context);

        // Created on the main thread in onCreate, so posted work runs on the UI thread and may
        // touch views.
        switchHandler = new Handler();
        controlsHandler = new Handler();
        overlayHandler = new Handler();
        volumeHandler = new Handler();
        resumeHandler = new Handler();
        seekDelayHandler = new Handler();
        seekOverlayHandler = new Handler();
        spareHandler = new Handler();
        progressHandler = new Handler();
        displayText = (TextView) findViewById(R.id.txtDisplay);
        seekOverlayLayout = (LinearLayout) findViewById(R.id.ll_seek_overlay);
        seekOverlayText = (TextView) findViewById(R.id.tv_seek_overlay);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        seekbarTimeLayout = (LinearLayout) findViewById(R.id.ll_seekbar_time);

        channelLogo = (ImageView) findViewById(R.id.iv_channel_logo);
        currentProgramText = (TextView) findViewById(R.id.tv_current_program);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        nextProgramText = (TextView) findViewById(R.id.tv_next_program);
        nextProgramTimeText = (TextView) findViewById(R.id.tv_next_program_time);

        categoryBackButton = (AppCompatImageView) findViewById(R.id.btn_category_back);
        categoryForwardButton = (AppCompatImageView) findViewById(R.id.btn_category_fwd);

        categoriesText = (TextView) findViewById(R.id.tv_categories_view);

        categoriesRecycler = (RecyclerView) findViewById(R.id.my_recycler_view);

        loadingBar = (ProgressBar) findViewById(R.id.pb_loader);
        noStreamText = (TextView) findViewById(R.id.tv_noStream);
        noRecordText = (TextView) findViewById(R.id.tv_no_record_found);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_toolbar);
        settingsLayout = (RelativeLayout) findViewById(R.id.rl_settings);

        // deviceKey, serverKey, licenseKey and sessionToken are decoded from values kept in other
        // classes and are read only by the playback check and its message in playFromList.
        deviceKey = StringUtils.decode(DeviceInfo.getEncodedPackageName());

        skyLayout = (RelativeLayout) findViewById(R.id.rl_nst_player_sky_layout);
        hideLayout1 = (LinearLayout) findViewById(R.id.ll_layout_to_hide_1);
        hideLayout4 = (LinearLayout) findViewById(R.id.ll_layout_to_hide_4);
        hideLayout5 = (RelativeLayout) findViewById(R.id.rl_layout_to_hide_5);
        hideLayout6 = (RelativeLayout) findViewById(R.id.rl_layout_to_hide_6);
        footerLayout = (RelativeLayout) findViewById(R.id.rl_footer_info);
        videoBoxLayout = (RelativeLayout) findViewById(R.id.rl_video_box);
        epgBox1 = (LinearLayout) findViewById(R.id.ll_epg1_box);
        epgBox2 = (LinearLayout) findViewById(R.id.ll_epg2_box);
        epgBox3 = (LinearLayout) findViewById(R.id.ll_epg3_box);
        epgBox4 = (LinearLayout) findViewById(R.id.ll_epg4_box);

        // Captured once here; playFromList formats it as today's date for the allowed-time check,
        // so that check uses the time the screen opened.
        currentDate = new Date();
        noGuideLayout = (LinearLayout) findViewById(R.id.ll_no_guide);
        epgLoaderLayout = (LinearLayout) findViewById(R.id.ll_epg_loader);

        epgDateText1 = (TextView) findViewById(R.id.tv_epg1_date);
        epgDateText2 = (TextView) findViewById(R.id.tv_epg2_date);
        epgDateText3 = (TextView) findViewById(R.id.tv_epg3_date);
        epgDateText4 = (TextView) findViewById(R.id.tv_epg4_date);

        epgProgramText1 = (TextView) findViewById(R.id.tv_epg1_program);
        epgProgramText2 = (TextView) findViewById(R.id.tv_epg2_program);
        epgProgramText3 = (TextView) findViewById(R.id.tv_epg3_program);
        epgProgramText4 = (TextView) findViewById(R.id.tv_epg4_program);

        dateText = (TextView) findViewById(R.id.date);
        timeText = (TextView) findViewById(R.id.time);
        videoWidthText = (TextView) findViewById(R.id.tv_video_width);
        videoHeightText = (TextView) findViewById(R.id.tv_video_height);
        videoMarginRightText = (TextView) findViewById(R.id.tv_video_margin_right);
        playerOverlayInfo = (TextView) findViewById(R.id.player_overlay_info);

        channelJumpLayout = (LinearLayout) findViewById(R.id.ll_channel_jumping);
        channelJumpText = (TextView) findViewById(R.id.app_channel_jumping_text);

        seekBar = (SeekBar) findViewById(R.id.app_video_seekBar);
        statusLayout = (LinearLayout) findViewById(R.id.app_video_status);
        statusText = (TextView) findViewById(R.id.app_video_status_text);
        displayText = (TextView) findViewById(R.id.txtDisplay);

        listProgressBar = (ProgressBar) findViewById(R.id.pb_listview_loader);

        // daysBetween parses with dateFormat a string formatted by epgDateFormat, so the two
        // patterns must match; a parse failure makes it return 0.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        epgDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

        timeFormatPrefs = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);

        // An absent timeFormat entry gives an empty pattern.
        String timeFormat = timeFormatPrefs.getString("timeFormat", "");
        timeFormatter = new SimpleDateFormat(timeFormat, Locale.US);
        // Every control below sends its clicks to onClick, which dispatches on the view id; the
        // null checks cover layouts without a given button.
        findViewById(R.id.exo_next).setOnClickListener(this);
        findViewById(R.id.exo_prev).setOnClickListener(this);

        categoriesLayout = (RelativeLayout) findViewById(R.id.rl_categories_view);

        categoryBackButton.setOnClickListener(this);
        categoryForwardButton.setOnClickListener(this);

        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }
        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }

        softwareDecoderButton = findViewById(R.id.exo_decoder_sw);
        if (softwareDecoderButton != null) {
            softwareDecoderButton.setOnClickListener(this);
        }

        hardwareDecoderButton = findViewById(R.id.exo_decoder_hw);
        if (hardwareDecoderButton != null) {
            hardwareDecoderButton.setOnClickListener(this);
        }

        infoButton = findViewById(R.id.exo_info);
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }
        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }

        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        serverKey = StringUtils.decode(DeviceInfo.getEncodedNoticeSuffix() + IjkListPreference.getEncodedNoticeEnd());
        forwardButton = findViewById(R.id.exo_ffwd);
        if (forwardButton != null) {
            forwardButton.setOnClickListener(this);
        }
        rewindButton = findViewById(R.id.exo_rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(this);
        }
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }
        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }
        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }
        licenseKey = StringUtils.decode(AppIdentity.getEncodedAppName());

        middleLayout = (RelativeLayout) findViewById(R.id.middle);

        // appLabel and packageName are static, so the check in playFromList reads the values set
        // here.
        appLabel = NSTIJKPlayerVODActivity.getAppName(context);
        categoryListOne = new ArrayList<>();
        categoryListTwo = new ArrayList<>();
        categoryListThree = new ArrayList<>();
        recentVideos = new ArrayList<>();
        favoriteVideos = new ArrayList<>();
        packageName = getApplicationContext().getPackageName();
        videoList = new ArrayList<>();
        filteredVideos = new ArrayList<>();
        searchVideos = new ArrayList<>();
        pendingVideos = new ArrayList<>();

        sessionToken = StringUtils.decode(IjkListPreference.getEncodedNoticeStart() + IjkListPreference.getEncodedNoticeBody());

        // Plays from the shared list ListCache holds; a null or empty list shows the no-channel
        // message instead of starting anything.
        videoList = ListCache.getInstance().getVideoList();
        autoPlay = true;
        if (videoList != null && videoList.size() != 0)
            playFromList(videoList, currentVideoNumber);
        else {
            showNoChannelMessage();
        }
        // Resets the stored seek time to "0" for this session; the decoder buttons later store the
        // current position there.
        seekPrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
        seekEditor = seekPrefs.edit();
        seekEditor.putString("currentSeekTime", "0");
        seekEditor.apply();
    }

    /**
     * Linear search by parsed num, first match wins: for nums "3", "7", "7" and id 7 it returns 1.
     * When nothing matches, including an empty list, it returns 0, so callers must not index an
     * empty list with the result.
     */
    public int indexOfStream(ArrayList<VideoItem> list, int id) {
        for (int i = 0; i < list.size(); ++i) {
            if (StringUtils.parseNumber(list.get(i).getNum()) == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the no-channel status with the overlay hidden; the watermark is hidden here, while the
     * other overlay methods show it.
     */
    public void showNoChannelMessage() {
        hideOverlay();
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.no_channel_found));
        if (AppConst.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.GONE);
        }
    }

    /**
     * The track argument is an index into the player's getTrackInfo array, matching the radio
     * button ids set in setupTrackSelectors.
     */
    public void selectTrack(int track) {
        videoView.getPlayer().selectTrack(track);
    }

    /**
     * Fills three radio groups with one button per video, audio and timed-text track whose format
     * is an IjkMediaFormat, each type headed by one Disable button. A track button's id is its
     * index in getTrackInfo, so a checked id can go straight to selectTrack. The Disable ids
     * 11111111, 1111111 and 111111 must stay distinct from any track index for the listeners to
     * tell them apart. The selected tracks, or Disable when the player reports -1, start checked;
     * choosing a button stores it and closes the popup 500 ms later.
     */
    @SuppressLint({"SetTextI18n", "ResourceType"})
    public void setupTrackSelectors(RadioGroup videoGroupView, RadioGroup audioGroupView, RadioGroup subtitleGroupView, final PopupWindow subtitlePopup, TextView noVideoTracks, TextView noAudioTracks, TextView noSubtitleTracks) {
        if (videoView == null) {
            return;
        }
        hasSubtitleTracks = false;
        hasAudioTracks = false;
        hasVideoTracks = false;
        audioDisableAdded = false;
        videoDisableAdded = false;
        subtitleDisableAdded = false;
        // Selections are captured once; the Disable branches deselect these captured indexes, not
        // whatever is selected when the user clicks.
        final int selectedVideoTrack = videoView.getPlayer().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        final int selectedAudioTrack = videoView.getPlayer().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        final int selectedSubtitleTrack = videoView.getPlayer().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
        ITrackInfo[] trackInfos = videoView.getPlayer().getTrackInfo();
        if (trackInfos != null && trackInfos.length > 0) {
            int index = -1;
            // index counts every entry, including skipped types and formats, so it stays equal to
            // the position in trackInfos.
            for (ITrackInfo info : trackInfos) {
                index++;
                int trackType = info.getTrackType();
                IMediaFormat mediaFormat = info.getFormat();

                if (mediaFormat != null && mediaFormat instanceof IjkMediaFormat) {
                    switch (trackType) {
                        case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            hasVideoTracks = true;
                            if (!videoDisableAdded) {
                                videoDisableAdded = true;
                                RadioButton disableButton = new RadioButton(this.context);
                                disableButton.setText("Disable");
                                disableButton.setTextColor(getResources().getColor(R.color.black));
                                disableButton.setTextSize(18);
                                disableButton.setId(11111111);
                                disableButton.setPadding(10, 10, 15, 10);
                                disableButton.setOnFocusChangeListener(new FocusHighlightListener(disableButton));

                                if (selectedVideoTrack == -1) {
                                    disableButton.setChecked(true);
                                    // Clearing the listener before the pre-checked button is added
                                    // keeps RadioGroup.addView from reporting it as a user choice
                                    // while the list is built; the listener is installed again
                                    // after each addView.
                                    videoGroupView.setOnCheckedChangeListener(null);
                                }
                                disableButton.setTag("2");

                                videoGroupView.addView(disableButton);
                            }
                            RadioButton videoTrackButton = new RadioButton(this.context);
                            videoTrackButton.setText(index + ", " + info.getInfoInline());
                            if (index == -1) {
                                videoTrackButton.setId(111);
                            } else {
                                videoTrackButton.setId(index);
                            }

                            videoTrackButton.setTextColor(getResources().getColor(R.color.black));
                            videoTrackButton.setTextSize(18);
                            videoTrackButton.setPadding(10, 10, 15, 10);
                            videoTrackButton.setOnFocusChangeListener(new FocusHighlightListener(videoTrackButton));

                            if (index == selectedVideoTrack) {
                                videoTrackButton.setChecked(true);
                                videoGroupView.setOnCheckedChangeListener(null);
                            }
                            videoTrackButton.setTag("2");

                            videoGroupView.addView(videoTrackButton);
                            // The group keeps a single listener, replaced after each button with
                            // the same behavior. Disable stores -1 and deselects the captured
                            // track; a track stores its index and selects it.
                            videoGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    videoTrackEditor = videoTrackPrefs.edit();
                                    if (checkedId == 111 || checkedId == 11111111) {
                                        videoTrackEditor.putInt("currentVideoTrack", -1);
                                        deselectTrack(selectedVideoTrack);
                                    } else {
                                        videoTrackEditor.putInt("currentVideoTrack", checkedId);
                                        selectTrack(checkedId);
                                    }
                                    videoTrackEditor.apply();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            subtitlePopup.dismiss();
                                        }
                                    }, 500);
                                }
                            });
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            hasAudioTracks = true;
                            if (!audioDisableAdded) {
                                audioDisableAdded = true;
                                RadioButton disableButton = new RadioButton(this.context);
                                disableButton.setText("Disable");
                                disableButton.setTextColor(getResources().getColor(R.color.black));
                                disableButton.setTextSize(18);
                                disableButton.setId(1111111);
                                disableButton.setPadding(10, 10, 15, 10);
                                disableButton.setOnFocusChangeListener(new FocusHighlightListener(disableButton));
                                if (selectedAudioTrack == -1) {
                                    disableButton.setChecked(true);
                                    audioGroupView.setOnCheckedChangeListener(null);
                                }
                                disableButton.setTag("2");
                                audioGroupView.addView(disableButton);
                            }

                            RadioButton audioTrackButton = new RadioButton(this.context);
                            audioTrackButton.setText(index + ", " + info.getInfoInline() + ", " + normalizeLanguage(info.getLanguage()));

                            audioTrackButton.setTextColor(getResources().getColor(R.color.black));
                            audioTrackButton.setTextSize(18);
                            if (index == -1) {
                                audioTrackButton.setId(1111);
                            } else {
                                audioTrackButton.setId(index);
                            }

                            audioTrackButton.setPadding(10, 10, 15, 10);
                            audioTrackButton.setOnFocusChangeListener(new FocusHighlightListener(audioTrackButton));
                            if (index == selectedAudioTrack) {
                                audioTrackButton.setChecked(true);
                                audioGroupView.setOnCheckedChangeListener(null);
                            }
                            audioTrackButton.setTag("2");
                            audioGroupView.addView(audioTrackButton);
                            audioGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    audioTrackEditor = audioTrackPrefs.edit();
                                    if (checkedId == 1111 || checkedId == 1111111) {
                                        audioTrackEditor.putInt("currentAudioTrack", -1);
                                        deselectTrack(selectedAudioTrack);
                                    } else {
                                        audioTrackEditor.putInt("currentAudioTrack", checkedId);
                                        // The position is read before the switch and sought back
                                        // to afterwards, so the new audio track continues where
                                        // the old one was.
                                        int currentAudioTime = videoView.getPlayer().getCurrentPosition();
                                        selectTrack(checkedId);
                                        videoView.getPlayer().seekTo(currentAudioTime);
                                    }
                                    audioTrackEditor.apply();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            subtitlePopup.dismiss();
                                        }
                                    }, 500);
                                }
                            });
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                            hasSubtitleTracks = true;

                            if (!subtitleDisableAdded) {
                                subtitleDisableAdded = true;
                                RadioButton disableButton = new RadioButton(this.context);
                                disableButton.setText("Disable");
                                disableButton.setTextColor(getResources().getColor(R.color.black));
                                disableButton.setTextSize(18);
                                disableButton.setId(111111);
                                disableButton.setPadding(10, 10, 15, 10);
                                disableButton.setOnFocusChangeListener(new FocusHighlightListener(disableButton));

                                if (selectedSubtitleTrack == -1) {
                                    disableButton.setChecked(true);
                                    subtitleGroupView.setOnCheckedChangeListener(null);
                                }
                                disableButton.setTag("2");

                                subtitleGroupView.addView(disableButton);
                            }

                            RadioButton subtitleTrackButton = new RadioButton(this.context);
                            subtitleTrackButton.setText(index + ", " + info.getInfoInline());

                            subtitleTrackButton.setTextColor(getResources().getColor(R.color.black));
                            subtitleTrackButton.setTextSize(18);
                            if (index == -1) {
                                subtitleTrackButton.setId(11111);
                            } else {
                                subtitleTrackButton.setId(index);
                            }
                            subtitleTrackButton.setPadding(10, 10, 15, 10);
                            subtitleTrackButton.setOnFocusChangeListener(new FocusHighlightListener(subtitleTrackButton));

                            if (index == selectedSubtitleTrack) {
                                subtitleTrackButton.setChecked(true);
                                subtitleGroupView.setOnCheckedChangeListener(null);
                            }

                            subtitleTrackButton.setTag("2");

                            subtitleGroupView.addView(subtitleTrackButton);
                            subtitleGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    subtitleTrackEditor = subtitleTrackPrefs.edit();
                                    // Disabling subtitles also hides the subtitle view before the
                                    // captured track is deselected.
                                    if (checkedId == 11111 || checkedId == 111111) {
                                        subtitleTrackEditor.putInt("currentSubtitleTrack", -1);
                                        viewQuery.id(R.id.app_video_subtitle).gone();
                                        deselectTrack(selectedSubtitleTrack);
                                    } else {
                                        subtitleTrackEditor.putInt("currentSubtitleTrack", checkedId);
                                        selectTrack(checkedId);
                                    }
                                    subtitleTrackEditor.apply();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            subtitlePopup.dismiss();
                                        }
                                    }, 500);

                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }

            // Each type without a usable track gets its no-track label; with no track info at all,
            // all three labels are shown.
            if (!hasVideoTracks) {
                noVideoTracks.setVisibility(View.VISIBLE);
            }
            if (!hasAudioTracks) {
                noAudioTracks.setVisibility(View.VISIBLE);
            }
            if (!hasSubtitleTracks) {
                noSubtitleTracks.setVisibility(View.VISIBLE);
            }

        } else {
            noVideoTracks.setVisibility(View.VISIBLE);
            noAudioTracks.setVisibility(View.VISIBLE);
            noSubtitleTracks.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the top box, controls and seek time row and clears the controls-hidden flag, which the
     * seek bar loop reads. Callers pair it with cancelAutoHide and scheduleAutoHide so the overlay
     * disappears seven seconds after the last action.
     */
    public void showOverlay() {
        if (videoView != null) {
            videoView.getVideoInfo().setControlsHidden(false);
        }
        findViewById(R.id.app_video_top_box).setVisibility(View.VISIBLE);
        findViewById(R.id.controls).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.VISIBLE);
        if (AppConst.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    public void deselectTrack(int track) {
        videoView.getPlayer().deselectTrack(track);
    }

    /**
     * Hides the same three areas but leaves the watermark visible when enabled; it does not set
     * the controls-hidden flag, which scheduleAutoHide sets. onBackPressed and the center key
     * check the top box's visibility to decide whether the overlay is up.
     */
    public void hideOverlay() {
        findViewById(R.id.app_video_top_box).setVisibility(View.GONE);
        findViewById(R.id.controls).setVisibility(View.GONE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.GONE);
        if (AppConst.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Advances to the next aspect mode, wrapping after the last: from index 5, 5 + 1 = 6 and 6 % 6
     * = 0, the fit-parent mode. With a VideoView it applies the mode, shows its label, saves the
     * index as aspect_ratio in loginPrefs for later items, and hides the label after 3 seconds.
     * Returns the mode value.
     */
    public int cycleAspectRatio() {
        aspectRatioIndex++;
        aspectRatioPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsEditor = aspectRatioPrefs.edit();
        aspectRatioIndex %= aspectRatioModes.length;
        aspectRatioValue = aspectRatioModes[aspectRatioIndex];

        if (videoView != null) {
            final LinearLayout aspectRatioLayout = (LinearLayout) findViewById(R.id.ll_aspect_ratio);
            final TextView videoAspectRatioText = (TextView) findViewById(R.id.app_aspect_ratio_text);
            videoView.getPlayer().setAspectRatio(aspectRatioValue);
            if (aspectRatioIndex == 0) {
                videoAspectRatioText.setText(getResources().getString(R.string.fit_parent));
            } else if (aspectRatioIndex == 1) {
                videoAspectRatioText.setText(getResources().getString(R.string.fill_parent));
            } else if (aspectRatioIndex == 2) {
                videoAspectRatioText.setText(getResources().getString(R.string.wrap_parent));
            } else if (aspectRatioIndex == 3) {
                videoAspectRatioText.setText(getResources().getString(R.string.match_parent));
            } else if (aspectRatioIndex == 4) {
                videoAspectRatioText.setText("16:9");
            } else if (aspectRatioIndex == 5) {
                videoAspectRatioText.setText("4:3");
            }
            loginPrefsEditor.putInt("aspect_ratio", aspectRatioIndex);
            loginPrefsEditor.apply();
            aspectRatioLayout.setVisibility(View.VISIBLE);

            // Removing all pending uiHandler work cancels the previous hide, so repeated presses
            // keep the label up until 3 seconds after the last one.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aspectRatioLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
        return aspectRatioValue;
    }

    /**
     * Builds the media information dialog from the current player: title and length, then a
     * section per track marked when it is the selected video, audio or subtitle track, with its
     * type and language. Codec rows follow only for video and audio tracks whose format is an
     * IjkMediaFormat, and the bit rate row only after those two types.
     */
    @SuppressLint("StringFormatInvalid")
    public void showMediaInfo() {
        if (videoView == null) {
            return;
        }

        int videoSelectedTrack = videoView.getPlayer().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        int audioSelectedTrack = videoView.getPlayer().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        int subtitleSelectedTrack = videoView.getPlayer().getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);

        MediaInfoDialogBuilder mediaInfoDialogBuilder = new MediaInfoDialogBuilder(context);

        mediaInfoDialogBuilder.addSection(R.string.mi_media);
        mediaInfoDialogBuilder.addRow(R.string.name, videoView.getVideoInfo().getTitle());
        mediaInfoDialogBuilder.addRow(R.string.mi_length, formatDuration(videoView.getPlayer().getDuration()));

        ITrackInfo[] trackInfos = videoView.getPlayer().getTrackInfo();
        if (trackInfos != null) {
            // index starts at -1 and is incremented first, so it equals the track's position in
            // the array, the numbering compared with the selected-track values.
            int index = -1;
            for (ITrackInfo trackInfo : trackInfos) {
                index++;
                int trackType = trackInfo.getTrackType();
                if (index == videoSelectedTrack) {
                    String name = context.getString(R.string.mi_stream_fmt1, index) + " " + context.getString(R.string.mi__selected_video_track);
                    mediaInfoDialogBuilder.addSectionText(name);
                } else if (index == audioSelectedTrack) {
                    String name = context.getString(R.string.mi_stream_fmt1, index) + " " + context.getString(R.string.mi__selected_audio_track);
                    mediaInfoDialogBuilder.addSectionText(name);
                } else if (index == subtitleSelectedTrack) {
                    String name = context.getString(R.string.mi_stream_fmt1, index) + " " + context.getString(R.string.mi__selected_subtitle_track);
                    mediaInfoDialogBuilder.addSectionText(name);
                } else {
                    mediaInfoDialogBuilder.addSectionText(context.getString(R.string.mi_stream_fmt1, index));
                }

                mediaInfoDialogBuilder.addRow(R.string.mi_type, getTrackTypeName(trackType));
                mediaInfoDialogBuilder.addRow(R.string.mi_language, normalizeLanguage(trackInfo.getLanguage()));
                IMediaFormat mediaFormat = trackInfo.getFormat();
                if (mediaFormat == null || !(mediaFormat instanceof IjkMediaFormat)) {
                    continue;
                }
                switch (trackType) {
                    case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                        mediaInfoDialogBuilder.addRow(R.string.mi_codec, mediaFormat.getString("ijk-codec-long-name-ui"));
                        mediaInfoDialogBuilder.addRow(R.string.mi_profile_level, mediaFormat.getString("ijk-profile-level-ui"));
                        mediaInfoDialogBuilder.addRow(R.string.mi_pixel_format, mediaFormat.getString("ijk-pixel-format-ui"));
                        mediaInfoDialogBuilder.addRow(R.string.mi_resolution, mediaFormat.getString("ijk-resolution-ui"));
                        mediaInfoDialogBuilder.addRow(R.string.mi_frame_rate, mediaFormat.getString("ijk-frame-rate-ui"));
                        break;
                    case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                        mediaInfoDialogBuilder.addRow(R.string.mi_codec, mediaFormat.getString("ijk-codec-long-name-ui"));
                        mediaInfoDialogBuilder.addRow(R.string.mi_profile_level, mediaFormat.getString("ijk-profile-level-ui"));
                        mediaInfoDialogBuilder.addRow(R.string.mi_sample_rate, mediaFormat.getString("ijk-sample-rate-ui"));
                        mediaInfoDialogBuilder.addRow(R.string.mi_channels, mediaFormat.getString("ijk-channel-ui"));
                        break;
                    default:
                        // Other track types skip the bit rate row.
                        continue;
                }
                mediaInfoDialogBuilder.addRow(R.string.mi_bit_rate, mediaFormat.getString("ijk-bit-rate-ui"));
            }
        }

        AlertDialog.Builder builder = mediaInfoDialogBuilder.build();
        builder.setTitle(R.string.media_information);
        builder.setNegativeButton(R.string.close, null);
        mediaInfoDialog = builder.create();
        mediaInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideSystemUi();
            }
        });
        // Styles the close button once the dialog is shown; tag "1" makes FocusHighlightListener
        // swap its background on focus changes, and large screens get a different background and a
        // height of 100 instead of 110.
        mediaInfoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                infoCloseButton = mediaInfoDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                infoCloseButton.setTag("1");
                infoCloseButton.setOnFocusChangeListener(new FocusHighlightListener(infoCloseButton));
                infoCloseButton.setTextColor(context.getResources().getColor(R.color.white));
                infoCloseButton.setTextSize(16);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) infoCloseButton.getLayoutParams();
                margin.setMargins(0, 10, 50, 10);
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    infoCloseButton.setBackground(context.getResources().getDrawable(R.drawable.black_button_dark));
                    margin.width = 230;
                    margin.height = 100;
                } else {
                    infoCloseButton.setBackground(context.getResources().getDrawable(R.drawable.back_btn_effect));
                    margin.width = 230;
                    margin.height = 110;
                }
            }
        });
        mediaInfoDialog.show();
    }

    /**
     * Back first hides a visible overlay; a back press with the overlay hidden leaves the screen
     * with a fade transition.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
            hideOverlay();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }

    /**
     * Handles the player buttons, mostly in one shape: when the controls are hidden, a press only
     * shows the overlay and restarts the auto-hide timer; when they are visible it does that and
     * then acts. Any exception is caught and logged rather than thrown.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.exo_prev:
                    // Previous: playPrevious first moves the list index back with wraparound, then
                    // the item at the new index is read. The switch needs more than one item.
                    // Pending starts are cleared and the new start is posted 200 ms later, so
                    // quickly repeated presses start only the last chosen item. Title, stored
                    // track choices and stored ids change at once, even when canPlay blocks the
                    // start.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        if (videoView != null) {
                            prevButton.requestFocus();
                            switchHandler.removeCallbacksAndMessages(null);
                            playPrevious();
                            isChannelSwitch = true;
                            int currentPosition = videoView.getVideoInfo().getListIndex();
                            if (videoList != null && videoList.size() > 1 && currentPosition <= videoList.size() - 1) {

                                final String videoName = videoList.get(currentPosition).getName();
                                final String videoNumber = videoList.get(currentPosition).getNum();
                                final String categoryId = videoList.get(currentPosition).getCategoryId();
                                final String ext = videoList.get(currentPosition).getContainerExtension();
                                final String videoUrl = videoList.get(currentPosition).getUrl();
                                final int pos = currentPosition;

                                viewQuery.id(R.id.app_video_title).text(videoNumber + " - " + videoName);

                                currentVideoNumber = StringUtils.parseNumber(videoNumber);
                                audioTrackEditor.clear();
                                audioTrackEditor.apply();
                                videoTrackEditor.clear();
                                videoTrackEditor.apply();
                                subtitleTrackEditor.clear();
                                subtitleTrackEditor.apply();
                                if (canPlay) {

                                    switchHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Runs after the delay: releases the old player, sets
                                            // the path for the new source and resets seek, retry
                                            // and switch flags so the item starts at zero.
                                            videoView.getVideoInfo().setActivityStopped(false);
                                            stopPlayback();
                                            if (sourceType.equals("m3u")) {
                                                videoView.setVideoPath(videoUrl);
                                                videoView.getVideoInfo().setSourceType("m3u");
                                            } else {
                                                videoView.setVideoPath(encodedUrlPrefix +
                                                        StringUtils.parseStreamId(videoList.get(pos).getStreamId())
                                                        + "." + ext);
                                                videoView.getVideoInfo().setSourceType("api");

                                            }
                                            videoView.getVideoInfo().setContinuous(isContinuous);
                                            videoView.getVideoInfo().setTitle(videoNumber + " - " + videoName);
                                            videoView.getVideoInfo().setSeekPosition(0L);
                                            videoView.getVideoInfo().setStreamId(StringUtils.parseStreamId(videoList.get(pos).getStreamId()));
                                            videoView.getVideoInfo().setCategoryId(categoryId);
                                            videoView.getVideoInfo().setVideoList(videoList);
                                            videoView.getVideoInfo().setListIndex(pos);
                                            videoView.getVideoInfo().setVideoNum(currentVideoNumber);
                                            videoView.getVideoInfo().setRetryCount(0);
                                            videoView.getVideoInfo().setTimeShift(false);
                                            videoView.getVideoInfo().setVod(true);
                                            videoView.getVideoInfo().setSeekOnStart(false);
                                            videoView.getVideoInfo().setChannelSwitched(true);
                                            videoView.getPlayer().start();

                                        }
                                    }, 200);

                                }

                                currentStreamId = StringUtils.parseStreamId(videoList.get(pos).getStreamId());
                                if (currentVideoEditor != null) {
                                    currentVideoEditor.putString("currentlyPlayingVideo", String.valueOf(videoList.get(pos).getStreamId()));
                                    currentVideoEditor.apply();
                                }
                                if (currentPositionEditor != null) {
                                    currentPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(pos));
                                    currentPositionEditor.apply();
                                }

                            }
                        }
                    } else {

                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        return;
                    }
                    break;
                case R.id.exo_next:
                    // Next mirrors previous: playNext advances the index, wrapping from the last
                    // item to the first, and the same delayed start and stored-state updates
                    // follow.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        if (videoView != null) {
                            nextButton.requestFocus();
                            switchHandler.removeCallbacksAndMessages(null);
                            isChannelSwitch = true;
                            playNext();
                            int currentPosition = videoView.getVideoInfo().getListIndex();
                            if (videoList != null && videoList.size() > 1 && currentPosition <= videoList.size() - 1) {

                                final String videoName = videoList.get(currentPosition).getName();
                                final String videoNumber = videoList.get(currentPosition).getNum();
                                final String categoryId = videoList.get(currentPosition).getCategoryId();
                                final String ext = videoList.get(currentPosition).getContainerExtension();
                                final String videoUrl = videoList.get(currentPosition).getUrl();

                                viewQuery.id(R.id.app_video_title).text(videoNumber + " - " + videoName);
                                currentVideoNumber = StringUtils.parseNumber(videoNumber);
                                audioTrackEditor.clear();
                                audioTrackEditor.apply();

                                videoTrackEditor.clear();
                                videoTrackEditor.apply();

                                subtitleTrackEditor.clear();
                                subtitleTrackEditor.apply();

                                final int pos = currentPosition;
                                if (canPlay) {

                                    switchHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            videoView.getVideoInfo().setActivityStopped(false);
                                            stopPlayback();
                                            if (sourceType.equals("m3u")) {
                                                videoView.getVideoInfo().setSourceType("m3u");
                                                videoView.setVideoPath(videoUrl);
                                            } else {
                                                videoView.getVideoInfo().setSourceType("api");
                                                videoView.setVideoPath(encodedUrlPrefix +
                                                        StringUtils.parseStreamId(videoList.get(pos).getStreamId())
                                                        + "." + ext);
                                            }
                                            videoView.getVideoInfo().setContinuous(isContinuous);
                                            videoView.getVideoInfo().setTitle(videoNumber + " - " + videoName);
                                            videoView.getVideoInfo().setSeekPosition(0L);
                                            videoView.getVideoInfo().setStreamId(StringUtils.parseStreamId(videoList.get(pos).getStreamId()));
                                            videoView.getVideoInfo().setCategoryId(categoryId);
                                            videoView.getVideoInfo().setVideoList(videoList);
                                            videoView.getVideoInfo().setListIndex(pos);
                                            videoView.getVideoInfo().setVideoNum(currentVideoNumber);
                                            videoView.getVideoInfo().setRetryCount(0);
                                            videoView.getVideoInfo().setTimeShift(false);
                                            videoView.getVideoInfo().setVod(true);
                                            videoView.getVideoInfo().setSeekOnStart(false);
                                            videoView.getVideoInfo().setChannelSwitched(true);
                                            videoView.getPlayer().start();

                                        }
                                    }, 200);
                                }

                                currentStreamId = StringUtils.parseStreamId(videoList.get(pos).getStreamId());

                                if (currentVideoEditor != null) {
                                    currentVideoEditor.putString("currentlyPlayingVideo", String.valueOf(videoList.get(pos).getStreamId()));
                                    currentVideoEditor.apply();
                                }
                                if (currentPositionEditor != null) {
                                    currentPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(pos));
                                    currentPositionEditor.apply();
                                }

                            }
                        }
                    } else {

                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        return;
                    }
                    break;
                case R.id.exo_play:
                    // Play and pause act only with a non-empty URI and a player past preparing;
                    // the swapped-in button then takes focus so the center key toggles back.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        if (videoView != null && pauseButton != null) {
                            String url = videoView.getVideoInfo().getUri().toString();
                            if (!url.equals("")) {
                                int currentState = videoView.getPlayer().getCurrentState();
                                // Play and pause are ignored while the player is in error, idle or
                                // preparing.
                                if (currentState == IjkPlayer.STATE_ERROR) {
                                    return;
                                }
                                if (currentState == IjkPlayer.STATE_IDLE) {
                                    return;
                                }
                                if (currentState == IjkPlayer.STATE_PREPARING) {
                                    return;
                                }
                                videoView.getPlayer().start();
                                showPauseButton();
                                pauseButton.requestFocus();
                            }
                        }
                    } else {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        return;
                    }
                    break;

                case R.id.exo_pause:
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        if (videoView != null && pauseButton != null) {
                            String url = videoView.getVideoInfo().getUri().toString();
                            if (!url.equals("")) {
                                int currentState = videoView.getPlayer().getCurrentState();
                                if (currentState == IjkPlayer.STATE_ERROR) {
                                    return;
                                }
                                if (currentState == IjkPlayer.STATE_IDLE) {
                                    return;
                                }
                                if (currentState == IjkPlayer.STATE_PREPARING) {
                                    return;
                                }
                                videoView.getPlayer().pause();
                                showPlayButton();
                                playButton.requestFocus();
                            }
                        }
                    } else {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        return;
                    }
                    break;

                // The aspect and subtitle buttons reveal the overlay either way; they act only
                // while the controls are visible.
                case R.id.btn_aspect_ratio:
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        if (videoView != null) {
                            cycleAspectRatio();
                        }
                        break;
                    } else {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        break;
                    }
                case R.id.exo_subtitle:
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        showSubtitlePopup(context);
                        break;
                    } else {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        break;
                    }
                case R.id.exo_decoder_sw:
                    // The software button is shown while software decoding is on, so pressing it
                    // switches to hardware: the buttons swap, the current position is saved, the
                    // hardware label is stored as the decoder preference and the info is marked
                    // for reload. The position is read before stopPlayback releases the player,
                    // then restored through the start position and seekOnStart.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        hardwareDecoderButton.setVisibility(View.VISIBLE);
                        softwareDecoderButton.setVisibility(View.GONE);
                        if (videoView == null) {
                            return;
                        }
                        hardwareDecoderButton.requestFocus();
                        saveSeekPosition();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec", this.getResources().getString(R.string.hardware_decoder));
                            mediaCodecEditor.apply();
                        }
                        videoInfo.setReloadRequired(true);
                        int currentTime = videoView.getPlayer().getCurrentPosition();
                        stopPlayback();

                        videoView.getPlayer().start();
                        videoView.getVideoInfo().setStartPosition(currentTime);
                        videoView.getVideoInfo().setSeekOnStart(true);
                        cancelAutoHide();
                        showOverlay();
                    } else {
                        cancelAutoHide();
                        showOverlay();
                    }
                    scheduleAutoHide();
                    break;
                case R.id.exo_decoder_hw:
                    // The reverse switch, to software decoding, with the same save, reload and
                    // restore steps.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        softwareDecoderButton.setVisibility(View.VISIBLE);
                        hardwareDecoderButton.setVisibility(View.GONE);
                        if (videoView == null) {
                            return;
                        }
                        softwareDecoderButton.requestFocus();
                        saveSeekPosition();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec", this.getResources().getString(R.string.software_decoder));
                            mediaCodecEditor.apply();
                        }
                        videoInfo.setReloadRequired(true);
                        int currentTime = videoView.getPlayer().getCurrentPosition();
                        stopPlayback();

                        videoView.getPlayer().start();
                        videoView.getVideoInfo().setStartPosition(currentTime);
                        videoView.getVideoInfo().setSeekOnStart(true);
                        cancelAutoHide();
                        showOverlay();
                    } else {
                        cancelAutoHide();
                        showOverlay();
                    }
                    scheduleAutoHide();
                    break;
                case R.id.exo_info:
                    // Info opens the media dialog only when the controls are visible; it does not
                    // restart the auto-hide timer.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        if (videoView != null) {
                            showMediaInfo();
                        }
                    } else {

                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        return;
                    }
                    break;

                case R.id.exo_rew:
                    // Rewind applies only while playing. Each press subtracts 10 s from the
                    // pending offset and shows it: one press shows "-10s", two show "-20s", and a
                    // forward press in between adds 10 s back. After one second without presses
                    // the seek runs, clamped at 0: at 15 s with a -20000 offset the target -5000
                    // becomes 0.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        if (videoView != null && videoView.getPlayer().isPlaying()) {
                            seekDelayHandler.removeCallbacksAndMessages(null);
                            seekOffsetMs -= 10000;
                            if (seekOffsetMs > 0) {
                                seekOverlayText.setText("+" + seekOffsetMs / 1000 + "s");
                            } else {
                                seekOverlayText.setText(seekOffsetMs / 1000 + "s");
                            }
                            seekOverlayLayout.setVisibility(View.VISIBLE);
                            seekDelayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoView.getPlayer().getCurrentPosition() + seekOffsetMs > 0) {
                                        videoView.getPlayer().seekTo(videoView.getPlayer().getCurrentPosition() + seekOffsetMs);
                                    } else {
                                        videoView.getPlayer().seekTo(0);
                                    }
                                    seekOffsetMs = 0;

                                    seekOverlayHandler.removeCallbacksAndMessages(null);
                                    // The total offset is reset once the seek has run, so presses
                                    // made after it start again from zero; the label is hidden 3
                                    // seconds after the seek.
                                    seekOverlayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            seekOverlayLayout.setVisibility(View.GONE);
                                        }
                                    }, 3000);
                                }
                            }, 1000);
                        }

                    } else {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        return;
                    }
                    break;
                case R.id.exo_ffwd:
                    // Forward also works while paused and has no upper clamp; the player receives
                    // the current position plus the summed offset, for example 30000 ms plus 20000
                    // giving 50000.
                    if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        if (videoView != null) {
                            seekDelayHandler.removeCallbacksAndMessages(null);
                            seekOffsetMs += 10000;
                            if (seekOffsetMs > 0) {
                                seekOverlayText.setText("+" + seekOffsetMs / 1000 + "s");
                            } else {
                                seekOverlayText.setText(seekOffsetMs / 1000 + "s");
                            }
                            seekOverlayLayout.setVisibility(View.VISIBLE);
                            seekDelayHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    videoView.getPlayer().seekTo(videoView.getPlayer().getCurrentPosition() + seekOffsetMs);
                                    seekOffsetMs = 0;
                                    seekOverlayHandler.removeCallbacksAndMessages(null);
                                    seekOverlayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            seekOverlayLayout.setVisibility(View.GONE);
                                        }
                                    }, 3000);
                                }
                            }, 1000);
                        }
                    } else {
                        cancelAutoHide();
                        showOverlay();
                        scheduleAutoHide();
                        return;
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("NSTIJPLAYERVODACTIVTY", "exection " + e);
        }
    }

    /**
     * The title feature must be requested before the content view is set. The player type is
     * recorded as "vod" and the shared default VideoInfo gets the multiple_requests option before
     * initPlayer starts the first video.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        AppState.getInstance().setPlayerType("vod");

        setContentView(R.layout.inbuiltsmartersplayer_activity);
        PlayerManager.getInstance().getDefaultVideoInfo().addOption(PlayerOption.create(1, "multiple_requests", 1L));
        initPlayer();
    }

    /**
     * Marks the activity stopped and releases the player; exceptions during teardown are ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (videoView != null) {
                videoView.getVideoInfo().setActivityStopped(true);
                stopPlayback();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Up and channel-up mean next, down and channel-down previous, rewind and step-back rewind,
     * fast-forward and step-forward forward. The overlay is shown first, which makes the controls
     * visible, so the performClick that follows acts instead of only revealing them. These keys
     * are consumed; all others get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        int action = event.getAction();
        int viewId;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                cancelAutoHide();
                showOverlay();
                scheduleAutoHide();
                viewId = R.id.exo_next;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                cancelAutoHide();
                showOverlay();
                scheduleAutoHide();
                viewId = R.id.exo_prev;
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                cancelAutoHide();
                showOverlay();
                scheduleAutoHide();
                viewId = R.id.exo_rew;
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                cancelAutoHide();
                showOverlay();
                scheduleAutoHide();
                viewId = R.id.exo_ffwd;
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        findViewById(viewId).performClick();
        return true;
    }

    /**
     * Handles the remaining keys on release. uniqueDown is true when the event carries no repeat
     * count.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean uniqueDown = event.getRepeatCount() == 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right only restart the auto-hide timer and are consumed here; focus
                // movement happens on key-down through the default handling.
                cancelAutoHide();
                scheduleAutoHide();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center or enter toggles the overlay; showing it also refreshes the play/pause
                // button, restarts the seek bar loop and focuses whichever of play or pause is
                // shown.
                if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
                    hideOverlay();
                } else {
                    cancelAutoHide();
                    showOverlay();
                    updatePlayPause();
                    startProgressUpdates();
                    scheduleAutoHide();
                    if (videoView.getPlayer().isPlaying()) {
                        pauseButton.requestFocus();
                    } else {
                        playButton.requestFocus();
                    }
                }
                return true;
            // Toggle: a first press while not playing starts; any other case, including a repeated
            // event, pauses.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (uniqueDown && !videoView.getPlayer().isPlaying()) {
                    cancelAutoHide();
                    showOverlay();
                    scheduleAutoHide();
                    videoView.getPlayer().start();
                    showPauseButton();
                    pauseButton.requestFocus();
                } else {
                    cancelAutoHide();
                    showOverlay();
                    scheduleAutoHide();
                    videoView.getPlayer().pause();
                    showPlayButton();
                    playButton.requestFocus();
                }
                return true;
            // Stop and pause keys pause only on a first press while playing; the play key below
            // starts only from a non-playing state.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (uniqueDown && videoView.getPlayer().isPlaying()) {
                    cancelAutoHide();
                    showOverlay();
                    scheduleAutoHide();
                    videoView.getPlayer().pause();
                    showPlayButton();
                    playButton.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (uniqueDown && !videoView.getPlayer().isPlaying()) {
                    cancelAutoHide();
                    showOverlay();
                    scheduleAutoHide();
                    videoView.getPlayer().start();
                    showPauseButton();
                    pauseButton.requestFocus();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returning to the screen clears the stopped flag, hides the overlay, marks the controls
     * hidden and calls start when a URI is set, then re-applies immersive mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && videoView.getVideoInfo() != null) {
            videoView.getVideoInfo().setActivityStopped(false);
            hideOverlay();
            videoView.getVideoInfo().setControlsHidden(true);
            if (videoView.getVideoInfo().getUri() != null && !videoView.getVideoInfo().getUri().toString().equals("")) {
                videoView.getPlayer().start();
            }
        }
        hideSystemUi();
    }

    /**
     * Leaving the screen marks the activity stopped and releases the player; onResume calls start
     * again when a URI is set.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (videoView != null) {
                videoView.getVideoInfo().setActivityStopped(true);
                stopPlayback();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Removes every pending hide on controlsHandler; callers follow it with scheduleAutoHide so
     * one hide is pending at a time.
     */
    private void cancelAutoHide() {
        controlsHandler.removeCallbacksAndMessages(null);
    }

    /**
     * After seven seconds hides the overlay, marks the controls hidden, which ends the seek bar
     * loop on its next tick, and keeps the watermark shown.
     */
    private void scheduleAutoHide() {
        controlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOverlay();
                if (videoView != null) {
                    videoView.getVideoInfo().setControlsHidden(true);
                }
                if (AppConst.watermarkEnabled) {
                    findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
                }
            }
        }, AUTO_HIDE_DELAY_MS);
    }

    /**
     * Swaps to the pause button, used once playback starts.
     */
    private void showPauseButton() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        if (AppConst.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    // Moves the list index to the previous video.
    private void playPrevious() {
        int currentIndex = videoView.getVideoInfo().getListIndex();

        // With 4 items, index 0 wraps to 3; otherwise the index drops by one.
        if (currentIndex == 0) {
            videoView.getVideoInfo().setListIndex(videoList.size() - 1);
        } else {
            videoView.getVideoInfo().setListIndex(currentIndex - 1);
        }
    }

    // Moves the list index to the next video.
    private void playNext() {
        int currentIndex = videoView.getVideoInfo().getListIndex();
        // With 4 items, index 3 wraps to 0; otherwise the index rises by one.
        if (currentIndex == videoList.size() - 1) {
            videoView.getVideoInfo().setListIndex(0);
        } else {
            videoView.getVideoInfo().setListIndex(currentIndex + 1);
        }
    }

    /**
     * Swaps to the play button, used once playback pauses.
     */
    private void showPlayButton() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (AppConst.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the current position, as a string, to the currentSeekTime preference that initPlayer
     * resets to "0"; the decoder buttons call it before restarting.
     */
    private void saveSeekPosition() {
        if (videoView != null) {
            int positionOnPause = videoView.getPlayer().getCurrentPosition();
            seekPrefs = getSharedPreferences("currentSeekTime", Context.MODE_PRIVATE);
            seekEditor = seekPrefs.edit();
            seekEditor.putString("currentSeekTime", String.valueOf(positionOnPause));
            seekEditor.apply();
        }
    }

    /**
     * Re-enters sticky immersive mode, hiding the status and navigation bars; it runs on resume
     * and when the dialogs and the track popup close. Exceptions are ignored.
     */
    private void hideSystemUi() {
        try {
            if (videoView != null) {
                videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Refreshes the seek bar now and every second while the controls show. When a tick finds the
     * controls-hidden flag set, it clears the flag, sets the one-element stop array, which the
     * inner class can change where a captured local could not be, and stops rescheduling.
     */
    private void startProgressUpdates() {
        try {
            final boolean[] stopExecution = {false};
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    updateSeekBar();
                    if (videoView.getVideoInfo().isControlsHidden()) {
                        videoView.getVideoInfo().setControlsHidden(false);
                        stopExecution[0] = true;
                        progressHandler.removeCallbacks(progressRunnable);
                    }

                    if (!stopExecution[0]) {
                        progressHandler.postDelayed(progressRunnable, 1000);
                    }
                }
            };

            if (!stopExecution[0]) {
                progressRunnable.run();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Matches the play/pause button to the player state and focuses it; a player that is not ready
     * shows play and "00:00" for both times.
     */
    private void updatePlayPause() {
        if (videoView.isPlayerReady()) {
            if (videoView.getPlayer().isPlaying()) {
                viewQuery.id(R.id.exo_play).gone();
                viewQuery.id(R.id.exo_pause).visible();
                viewQuery.id(R.id.exo_pause).focus();
            } else {
                viewQuery.id(R.id.exo_pause).gone();
                viewQuery.id(R.id.exo_play).visible();
                viewQuery.id(R.id.exo_play).focus();
            }
        } else {
            viewQuery.id(R.id.exo_pause).gone();
            viewQuery.id(R.id.exo_play).visible();
            viewQuery.id(R.id.exo_play).focus();
            viewQuery.id(R.id.app_video_currentTime).text("00:00");
            viewQuery.id(R.id.app_video_endTime).text("00:00");
        }
    }

    /**
     * Updates the bar on a 0 to 1000 scale: at 30000 ms of 120000, 1000 * 30000 / 120000 = 250.
     * Secondary progress is the buffer percent times 10, so 40 percent gives 400. A zero duration
     * leaves the progress as is and shows the live label as end time; a player that is not ready
     * resets the bar to 0.
     */
    private void updateSeekBar() {
        if (!videoView.isPlayerReady()) {
            seekBar.setProgress(0);
            return;
        }
        IjkPlayer player = videoView.getPlayer();
        int state = player.getCurrentState();
        // The bar is not updated while the player is in error, idle or preparing.
        if (state == IjkPlayer.STATE_IDLE || state == IjkPlayer.STATE_PREPARING) {
            return;
        }
        if (state == IjkPlayer.STATE_ERROR) {
            return;
        }
        long currentPosition;
        // The VideoInfo decides whether the position is read from the player's separate position
        // source or from the player itself.
        if (videoView.getVideoInfo().usesPositionSource()) {
            currentPosition = player.getPositionSource().getPosition();
        } else {
            currentPosition = player.getCurrentPosition();
        }
        int duration = player.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                long pos = 1000L * currentPosition / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        viewQuery.id(R.id.app_video_currentTime).text(formatTime(currentPosition));
        if (duration == 0) {
            viewQuery.id(R.id.app_video_endTime).text(R.string.inbuilt_player_live);
        } else {
            viewQuery.id(R.id.app_video_endTime).text(formatTime(duration));
        }
    }

    /**
     * Stops and releases this video's PlayerManager entry and the manager's current player, then
     * the view's own player. Each start path calls it before setting a new path.
     */
    private void stopPlayback() {
        if (videoView != null) {
            PlayerManager.getInstance().stop(videoView.getVideoInfo().getKey());
            PlayerManager.getInstance().releaseCurrent();
            PlayerManager.getInstance().release(videoView.getVideoInfo().getKey());
            videoView.getPlayer().release();
        }
    }

    /**
     * Flips between GONE and VISIBLE; an INVISIBLE view is left as is.
     */
    public void toggleView(View view) {
        if (view.getVisibility() == View.GONE) {

            view.setVisibility(View.VISIBLE);

        } else if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Focus effects keyed by the view's tag: "2" for track radio buttons, "1" for the info close
     * button, and "9", "8" and "15" for resume, start over and the cancel icon. Track buttons get
     * a selector background; others scale up slightly while focused and swap backgrounds, then
     * scale back when focus leaves.
     */
    private class FocusHighlightListener implements View.OnFocusChangeListener {
        private final View focusedView;

        public FocusHighlightListener(View focusedView) {
            this.focusedView = focusedView;
        }

        @SuppressLint("ResourceType")
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Tag "2" views only get the checkbox background; the scaling below applies to other
            // tags, 1.04 for tag "15" and 1.02 otherwise.
            if (hasFocus) {
                Log.e("id is", "" + focusedView.getTag());

                if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("2")) {
                    v.setBackground(getResources().getDrawable(R.drawable.selector_checkbox));
                } else {
                    if (focusedView != null && focusedView.getTag().equals("15")) {
                        animateScaleX(hasFocus ? 1.04f : 1.00f);
                        animateScaleY(hasFocus ? 1.04f : 1.00f);
                    } else {
                        animateScaleX(hasFocus ? 1.02f : 1.00f);
                        animateScaleY(hasFocus ? 1.02f : 1.00f);
                    }

                    if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("1")) {
                        if (infoCloseButton != null) {
                            infoCloseButton.setBackgroundResource(R.drawable.back_btn_effect);
                        }
                    }
                    if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("9")) {
                        resumeButton.setBackgroundResource(R.drawable.back_btn_effect);

                    }
                    if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("8")) {
                        startOverButton.setBackgroundResource(R.drawable.logout_btn_effect);

                    }
                    // A focused cancel icon shows its focus image and both dialog buttons turn
                    // dark.
                    if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("15")) {
                        cancelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel_focus));
                        resumeButton.setBackgroundResource(R.drawable.black_button_dark);
                        startOverButton.setBackgroundResource(R.drawable.black_button_dark);
                    }
                }
            } else {
                // Losing focus scales back to 1.0 and restores the unfocused backgrounds for the
                // tagged views.
                if (focusedView.getTag().equals("15")) {
                    animateScaleX(hasFocus ? 1.04f : 1.00f);
                    animateScaleY(hasFocus ? 1.04f : 1.00f);
                } else {
                    animateScaleX(hasFocus ? 1.02f : 1.00f);
                    animateScaleY(hasFocus ? 1.02f : 1.00f);
                }
                animateAlpha(hasFocus);

                if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("1")) {
                    if (infoCloseButton != null) {
                        infoCloseButton.setBackgroundResource(R.drawable.black_button_dark);
                    }
                }
                if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("9")) {
                    resumeButton.setBackgroundResource(R.drawable.black_button_dark);
                }
                if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("8")) {
                    startOverButton.setBackgroundResource(R.drawable.black_button_dark);
                }
                if (focusedView != null && focusedView.getTag() != null && focusedView.getTag().equals("15")) {
                    cancelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
                }
            }
        }

        /**
         * Animates the view's horizontal scale to the given value over 150 ms; animateScaleY does
         * the same vertically.
         */
        private void animateScaleX(final float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(focusedView, "scaleX", scale);
            animator.setDuration(150);
            animator.start();
        }

        private void animateScaleY(final float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(focusedView, "scaleY", scale);
            animator.setDuration(150);
            animator.start();
        }

        private void animateAlpha(boolean hasFocus) {
            if (hasFocus) {
                float targetAlpha = hasFocus ? 0.6f : 0.5f;
                ObjectAnimator animator = ObjectAnimator.ofFloat(focusedView, "alpha", targetAlpha);
                animator.setDuration(150);
                animator.start();
            }
        }
    }
}
