package host;

import android.content.Context;
import android.content.Intent;

import com.dorrotra.tvbgiptvbox.model.ListCache;
import com.dorrotra.tvbgiptvbox.model.VideoItem;
import com.dorrotra.tvbgiptvbox.view.ijkplayer.activities.NSTIJKPlayerVODActivity;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

/**
 * Stand-in for the calling screen and its server: a login and a sample catalogue of three films,
 * whose media the stand-in engine is told of. The server is on this machine and is never called.
 */
public final class SampleCatalogue {
    public static final String MOVIE_PREFIX = "http://localhost:8080/movie/demo/secret/";
    public static final String M3U_PREFIX = "http://localhost:8080/films/";

    private SampleCatalogue() {
    }

    /**
     * Writes the login preferences of an account ("api", or "m3u" for a playlist) and leaves the
     * three films in ListCache, as the calling screen does.
     */
    public static ArrayList<VideoItem> load(Context context, String loginType) {
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("loginType", loginType)
                .putInt("userId", 1)
                .putString("username", "demo")
                .putString("password", "secret")
                .putString("serverUrl", "localhost")
                .putString("serverProtocol", "http")
                .putString("serverPort", "8080")
                .apply();
        ArrayList<VideoItem> films = new ArrayList<>();
        films.add(film(loginType, "1", "The Long Voyage", "101", "mkv", 5400000L,
                IjkMediaFormat.video("H.264 / AVC", "High 4.1", "yuv420p", 1920, 1080, 25, 4500000),
                IjkMediaFormat.audio("eng", "AAC (Advanced Audio Coding)", "LC", 48000, 2, 128000),
                IjkMediaFormat.audio("fra", "ATSC A/52A (AC-3)", "", 48000, 6, 384000),
                IjkMediaFormat.timedText("eng", "SubRip subtitle")));
        films.add(film(loginType, "2", "Night Harbour", "102", "mp4", 6000000L,
                IjkMediaFormat.video("H.264 / AVC", "Main 4.0", "yuv420p", 1280, 720, 30, 2500000),
                IjkMediaFormat.audio("", "AAC (Advanced Audio Coding)", "LC", 44100, 2, 96000)));
        films.add(film(loginType, "3", "Quiet Fields", "103", "avi", 4200000L,
                IjkMediaFormat.video("MPEG-4 part 2", "Simple Profile", "yuv420p", 720, 576, 25, 1500000)));
        ListCache.getInstance().setVideoList(films);
        return films;
    }

    private static VideoItem film(String loginType, String num, String name, String streamId, String extension,
                                  long durationMs, IjkMediaFormat... streams) {
        VideoItem film = new VideoItem();
        film.setNum(num);
        film.setName(name);
        film.setStreamId(streamId);
        film.setCategoryId("7");
        film.setContainerExtension(extension);
        film.setUrl(M3U_PREFIX + name.replace(' ', '_') + "." + extension);
        String url = loginType.equals("m3u") ? film.getUrl() : MOVIE_PREFIX + streamId + "." + extension;
        IjkMediaPlayer.setMedia(url, durationMs, streams);
        return film;
    }

    /**
     * The intent the calling screen opens the player with: the number of the film to play and,
     * when the list holds it, that film's stream id, URL, category and title.
     */
    public static Intent intent(Context context, int videoNum) {
        Intent intent = new Intent(context, NSTIJKPlayerVODActivity.class)
                .putExtra("VIDEO_NUM", videoNum)
                .putExtra("STREAM_TYPE", "movie");
        for (VideoItem film : ListCache.getInstance().getVideoList()) {
            if (film.getNum().equals(String.valueOf(videoNum))) {
                intent.putExtra("OPENED_STREAM_ID", Integer.parseInt(film.getStreamId()))
                        .putExtra("VIDEO_URL", film.getUrl())
                        .putExtra("OPENED_CAT_ID", Integer.parseInt(film.getCategoryId()))
                        .putExtra("VIDEO_TITLE", film.getName());
            }
        }
        return intent;
    }
}
