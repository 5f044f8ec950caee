package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.vn.hl.stream.music.Host;
import com.vn.hl.stream.music.StandInServer;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicReference;

import at.huber.youtubeExtractor.Format;
import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the player and the lists rest on: the stream choice, the time and count texts, the
 * requests to the stand-in server, the network type and the country names.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The URL is "u" plus the itag, so an assertion can see which file was chosen: itag 135 gives
     * "u135". The bitrate is fixed at 128 and plays no part in the choice.
     */
    private static YtFile file(int itag, String ext, int height) {
        return new YtFile(new Format(itag, ext, height, 128), "u" + itag);
    }

    /**
     * Files are keyed by itag as the extractor keys them, so a repeated itag replaces the earlier
     * file. Utils.getYtFile then fills the video's SD, HD and audio fields in place.
     */
    private static Video pick(YtFile... files) {
        SparseArray<YtFile> array = new SparseArray<>();
        for (YtFile f : files) {
            array.put(f.getFormat().getItag(), f);
        }
        Video video = new Video("v", null, "n", "p", 10, "Music");
        Utils.getYtFile(RuntimeEnvironment.getApplication(), array, video);
        return video;
    }

    @Test
    public void streamChoiceTakes18AsSdAnd22AsHdWithFallbacks() {
        // The files the extractor hands over as the app sets it up (WebM left out).
        StreamApplication app = Host.app();
        AtomicReference<SparseArray<YtFile>> result = new AtomicReference<>();
        // The result arrives later in a callback, so it goes into an AtomicReference that the wait
        // below polls.
        YouTubeUriExtractor extractor = new YouTubeUriExtractor(app) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                result.set(ytFiles);
            }

            @Override
            protected void onCompleteNull() {
            }
        };
        // With WebM left out, the only audio file is the m4a with itag 140, which the audio
        // assertions expect.
        extractor.setIncludeWebM(false);
        extractor.execute("https://www.youtube.com/watch?v=gVEpBamYTjH");
        Host.idleUntil("the stream files", () -> result.get() != null);
        Video video = new Video("gVEpBamYTjH", null, "n", "p", 10, "Music");
        Utils.getYtFile(app, result.get(), video);
        assertTrue(video.getUriSD().endsWith("/gVEpBamYTjH/18"));
        assertTrue(video.getUri().endsWith("/gVEpBamYTjH/22"));
        assertTrue(video.getLinkAudio().endsWith("/gVEpBamYTjH/140"));
        // Two video files (18 and 22) and one audio file remain after the WebM filter.
        assertEquals(2, video.getYtFiles().size());
        assertEquals(1, video.getYtFilesAudio().size());
        assertEquals("m4a", video.getYtFilesAudio().get(0).getFormat().getExt());
        // The service intent carries the SD stream, not the HD one, as its data URI.
        assertEquals(video.getUriSD(), video.buildIntentService(app).getData().toString());

        // No 18: the lowest mp4 video is SD.
        Video noSd = pick(file(22, "mp4", 720), file(135, "mp4", 480), file(140, "m4a", -1));
        // 22 is 720 high and 135 is 480, so the SD slot falls to 135.
        assertEquals("u135", noSd.getUriSD());
        assertEquals("u22", noSd.getUri());
        // No 22: HD is the SD file.
        Video noHd = pick(file(18, "mp4", 360), file(140, "m4a", -1));
        assertEquals("u18", noHd.getUriSD());
        assertEquals("u18", noHd.getUri());
        // Audio only: the m4a file; else any file.
        assertEquals("u140", pick(file(140, "m4a", -1)).getUriSD());
        // With only a WebM audio file there is no m4a to prefer, so the any-file branch puts itag
        // 251 in the HD slot.
        assertEquals("u251", pick(file(251, "webm", -1)).getUri());
        // Nothing: no SD stream, so nothing to send to the service.
        Video none = pick();
        assertNull(none.getUriSD());
        // With no SD stream, no intent is built at all rather than one without data.
        assertNull(none.buildIntentService(app));
    }

    @Test
    public void durationAndViewTexts() {
        // Minutes and seconds are padded to two digits. Hours appear only when nonzero and are not
        // padded, as in "1:02:05". Days fold into hours: P1DT2H is 24 + 2 = 26.
        assertEquals("04:13", Utils.convertTime("PT4M13S"));
        assertEquals("00:45", Utils.convertTime("PT45S"));
        assertEquals("1:02:05", Utils.convertTime("PT1H2M5S"));
        assertEquals("26:00:00", Utils.convertTime("P1DT2H"));
        assertEquals("05:00", Utils.convertTime("PT5M"));
        // Null stays null, and text that does not parse ("live", "PT4X") comes back unchanged.
        assertNull(Utils.convertTime(null));
        assertEquals("live", Utils.convertTime("live"));
        assertEquals("PT4X", Utils.convertTime("PT4X"));

        // Thousands are grouped with commas; numbers under 1000 and zero have no separator.
        assertEquals("1,234,567", Utils.convertTotalViews(1234567));
        assertEquals("999", Utils.convertTotalViews(999));
        assertEquals("0", Utils.convertTotalViews(0));
    }

    @Test
    public void sleepTimeText() {
        // 5,700,000 ms is 5700 s, which is 95 minutes; minutes do not roll into hours. 59,999 ms
        // truncates to 59 s, and a negative time shows as 00:00.
        assertEquals("95:00", Utils.miliesSecondToTime(5_700_000));
        assertEquals("01:01", Utils.miliesSecondToTime(61_000));
        assertEquals("00:59", Utils.miliesSecondToTime(59_999));
        assertEquals("00:00", Utils.miliesSecondToTime(0));
        assertEquals("00:00", Utils.miliesSecondToTime(-5_000));
    }

    @Test
    public void requestsGoToTheStandInServerAndFailuresGiveNull() {
        Host.app();
        // Saved so the finally block can restore it, since later tests reuse the same server base.
        String base = System.getProperty(RequestUtils.PROPERTY_SERVER);
        try {
            String body = RequestUtils.getData("https://www.youtube.com/watch?v=gVEpBamYTjH");
            assertNotNull(body);
            assertTrue(body.contains("\"videoId\":\"gVEpBamYTjH\""));
            // 404 from the server.
            assertNull(RequestUtils.getData("https://www.googleapis.com/youtube/v3/unknown"));
            assertNull(RequestUtils.getData("https://nowhere.example/x"));

            // The rewrite: host and path after the server's base; port and user dropped.
            System.setProperty(RequestUtils.PROPERTY_SERVER, "http://127.0.0.1:9/");
            // The base's trailing slash is not doubled, and the query and fragment are kept.
            assertEquals("http://127.0.0.1:9/www.googleapis.com/youtube/v3/search?q=a#f",
                    RequestUtils.resolveUrl("https://user@www.googleapis.com:443/youtube/v3/search?q=a#f"));
            assertEquals("http://127.0.0.1:9/host/?x=1", RequestUtils.resolveUrl("http://host?x=1"));
            // Text without a scheme is returned as it is, and null stays null.
            assertEquals("no-scheme", RequestUtils.resolveUrl("no-scheme"));
            assertNull(RequestUtils.resolveUrl(null));
            // A closed port.
            assertNull(RequestUtils.getData("https://www.youtube.com/watch?v=gVEpBamYTjH"));

            // With no server set, URLs pass through untouched.
            System.clearProperty(RequestUtils.PROPERTY_SERVER);
            assertEquals("https://www.googleapis.com/youtube/v3/search?q=a",
                    RequestUtils.resolveUrl("https://www.googleapis.com/youtube/v3/search?q=a"));
        } finally {
            System.setProperty(RequestUtils.PROPERTY_SERVER, base);
        }
    }

    @Test
    public void eachCropOfOneThumbnailIsCachedApart() {
        StreamApplication app = Host.app();
        // A 320x180 thumbnail, loaded by one list after another as the app's Picasso caches it.
        String src = StandInServer.start() + "/thumb/crops.png";
        // Per the assertions, the genres and radius-5 crops come out 100 wide, the two rectangle
        // crops 135 high, and the radius-10 crop keeps the full 180 height.
        Bitmap genres = loaded(app, src, new CropGenresRadius(app));
        assertEquals(100, genres.getWidth());
        assertEquals(135, loaded(app, src, new CropRectange()).getHeight());
        assertEquals(135, loaded(app, src, new CropRectangeRadius(app)).getHeight());
        assertEquals(180, loaded(app, src, new CropRectangeRadius10(app)).getHeight());
        Bitmap radius5 = loaded(app, src, new CropRectangeRadius5(app));
        assertEquals(100, radius5.getWidth());
        // The same size, but rounded by its own radius: not the genres' bitmap from the cache.
        assertNotSame(genres, radius5);
    }

    private static Bitmap loaded(Context context, String src, Transformation crop) {
        // A fresh view for each load, so the wait below sees only this load's drawable.
        ImageView view = new ImageView(context);
        Picasso.with(context).load(src).transform(crop).into(view);
        // Polls until the view holds a BitmapDrawable, which shows that this load has set its
        // bitmap.
        Host.idleUntil("the thumbnail", () -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aReplyThatFailsToParseLeavesTheDatabaseFree() {
        StreamApplication app = Host.app();
        // A channel video without its channel title, no list at all, a play count that is no number.
        assertNull(JsonUtils.parseJsonVideoChanel(app,
                "{\"items\":[{\"id\":{\"videoId\":\"v\"},\"snippet\":{\"title\":\"t\"}}]}"));
        assertNull(JsonUtils.parseListVideoYoutube(app, null));
        assertNull(JsonUtils.parseJsonVideoZing(
                "{\"item\":[{\"song_id\":\"1\",\"title\":\"t\",\"artist\":\"a\",\"total_play\":\"many\"}]}",
                new AppDatabase(app)));

        // An insert and query after the failed parses show the database is still usable.
        app.getAppDatabase().insertKeyword("after");
        assertEquals("after", app.getAppDatabase().queryAllKeywords().get(0).getContent());
    }

    @Test
    public void networkType() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow lets the test set the active network directly.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        cm.setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        assertEquals(NetWork.NetWorkTypes.WIFI, NetWork.getNetwork(context));
        assertTrue(NetWork.isConnected(context));

        cm.setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertEquals(NetWork.NetWorkTypes.MOBILE, NetWork.getNetwork(context));

        cm.setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        // A Wi-Fi network that is not connected counts as NONE, the same as no network at all.
        assertEquals(NetWork.NetWorkTypes.NONE, NetWork.getNetwork(context));
        assertFalse(NetWork.isConnected(context));

        cm.setActiveNetworkInfo(null);
        assertEquals(NetWork.NetWorkTypes.NONE, NetWork.getNetwork(context));
        assertFalse(NetWork.isConnected(context));
    }

    private static NetworkInfo info(int type, NetworkInfo.State state) {
        // The detailed state follows the coarse state; the shadow also takes a subtype (0) and an
        // availability flag (true).
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }

    @Test
    public void countryNameFromTheArrays() {
        Context context = RuntimeEnvironment.getApplication();
        // Codes match in either case ("VN", "us", "za"), and names come from the app's country
        // arrays.
        assertEquals("Vietnam", Utils.getNameCountry(context, "VN"));
        assertEquals("United States", Utils.getNameCountry(context, "us"));
        assertEquals("South Africa", Utils.getNameCountry(context, "za"));
        // No code: the locale's country (en-US under the test runner).
        assertEquals("United States", Utils.getNameCountry(context, null));
        // A code the arrays lack: the locale's name for it.
        assertEquals("Switzerland", Utils.getNameCountry(context, "ch"));
    }
}
