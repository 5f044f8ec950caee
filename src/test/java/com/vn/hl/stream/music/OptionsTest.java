/*
 * Exercises the per-video options panels: SettingVideoView on Home's chart and PlayerActivity, and
 * SettingArtistAlbum on DetailArtistActivity and ChanelActivity. Tests check queue order, the
 * playlist and favourites tables, share intents, artist and channel lists, and paging. Screens are
 * built by follow and open from the intent an earlier tap started, then lists are waited on with
 * Host.idleUntil until their adapters appear. panel finds the one visible options panel by walking
 * the window's view tree, and openPanels counts any still open. assertPlaying confirms playback by
 * waiting on MusicService's player and the app's next id.
 */
package com.vn.hl.stream.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vn.hl.stream.music.adapter.TopChartAdapter;
import com.vn.hl.stream.music.adapter.TopchartHomeAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.view.SettingArtistAlbum;
import com.vn.hl.stream.music.view.SettingVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The options of a video in a list: SettingVideoView (Home's chart, PlayerActivity) and
 * SettingArtistAlbum (DetailArtistActivity, ChanelActivity), each option through one screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * Channel and video ids of the Nova Reyes video the screens open from, used as given.
     */
    private static final String NOVA_CHANNEL = "UCZlMFZu-YDuf3mtPLZOinZw";
    private static final String GOLDEN_HOUR = "BYVCqnvwxlQ";

    @Test
    public void playNextPutsTheVideoRightAfterThePlayingOne() {
        StreamApplication app = Host.app();
        MainActivity home = openHome();
        ArrayList<Video> chart = chart(home);
        // A chart row played on Home opens PlayerActivity, which plays it and lists the chart.
        chartRow(home, 0).findViewById(R.id.view_main_1).performClick();
        PlayerActivity player = follow(home, PlayerActivity.class);
        assertEquals(ids(chart.get(0)), Host.ids(app.getVideosQuenue()));

        // The queue starts as [c0]. Play next on 3 gives [c0, c3]; play next on 5 then goes right
        // after the playing video, giving [c0, c5, c3]. Each pick closes its panel.
        options(player, 3);
        panel(player, SettingVideoView.class).findViewById(R.id.btn_play_next).performClick();
        options(player, 5);
        panel(player, SettingVideoView.class).findViewById(R.id.btn_play_next).performClick();

        assertEquals(ids(chart.get(0), chart.get(5), chart.get(3)), Host.ids(app.getVideosQuenue()));
        assertEquals(0, openPanels(player));
    }

    @Test
    public void playNextWithNoQueueSaysSo() {
        StreamApplication app = Host.app();
        DetailArtistActivity artist = openArtist();
        // A DetailArtistActivity opened directly has no queue yet, so play next only shows a
        // toast.
        options(artist, 0);
        panel(artist, SettingArtistAlbum.class).findViewById(R.id.btn_play_next).performClick();

        assertEquals(app.getString(R.string.info_no_queue), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getVideosQuenue().isEmpty());
    }

    @Test
    public void addToQueueAppendsOnceFromHomeChart() {
        StreamApplication app = Host.app();
        MainActivity home = openHome();
        ArrayList<Video> chart = chart(home);
        // Index 1 is picked twice but the second add is ignored, so the queue holds c1 and c4 once
        // each.
        int[] picks = {1, 4, 1};
        for (int pick : picks) {
            chartOptions(home, pick);
            panel(home, SettingVideoView.class).findViewById(R.id.btn_add_to_quenue).performClick();
        }

        assertEquals(ids(chart.get(1), chart.get(4)), Host.ids(app.getVideosQuenue()));
        assertEquals(0, openPanels(home));
    }

    @Test
    public void addToPlaylistAndFavouritesWritesTheirTables() {
        StreamApplication app = Host.app();
        AppDatabase db = app.getAppDatabase();
        db.insertPlaylist("Road Trip", "1500000000000");
        DetailArtistActivity artist = openArtist();
        // Row 1's Video is read from the adapter first so its favourite flag can be checked
        // afterwards.
        Video video = ((TopChartAdapter) artist.<ListView>findViewById(R.id.l_videos).getAdapter()).getItem(1);

        pickPlaylist(artist, 1, "Road Trip");
        assertEquals(ids(video), Host.ids(db.queryAllVideoPlaylist("1500000000000")));

        // Picking the favourite row writes the favourites table and also marks the Video object
        // itself as favourite.
        pickPlaylist(artist, 1, app.getString(R.string.favorite));
        assertEquals(ids(video), Host.ids(db.queryAllVideos("table_videos_favorites")));
        assertTrue(video.isFavorite());

        // A second pick of the same video shows the video_already toast and leaves one row.
        pickPlaylist(artist, 1, app.getString(R.string.favorite));
        assertEquals(app.getString(R.string.video_already), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.queryAllVideos("table_videos_favorites").size());
    }

    @Test
    public void shareSendsTheWatchUrl() {
        Host.app();
        ChanelActivity channel = openChannel();
        Video video = ((TopChartAdapter) channel.<ListView>findViewById(R.id.l_videos).getAdapter()).getItem(2);
        options(channel, 2);
        panel(channel, SettingArtistAlbum.class).findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(channel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is an https watch URL ending in the video's id; the message argument
        // shows the text on failure.
        assertTrue(text, text.startsWith("https://") && text.endsWith("/watch?v=" + video.getIdVideo()));
    }

    @Test
    public void artistListsTheArtistsVideosWithTheChannelAndPlays() {
        StreamApplication app = Host.app();
        MainActivity home = openHome();
        // Golden Hour's position in the chart is not fixed, so its options are found by id.
        chartOptions(home, indexOf(chart(home), GOLDEN_HOUR));
        panel(home, SettingVideoView.class).findViewById(R.id.btn_artist).performClick();
        DetailArtistActivity artist = follow(home, DetailArtistActivity.class);
        ListView list = artist.findViewById(R.id.l_videos);
        Host.idleUntil("the artist's videos", () -> list.getAdapter() != null);
        TextView header = artist.findViewById(R.id.v_label_song);
        // The header text arrives after the list, so it is waited for on its own.
        Host.idleUntil("the channel header", () -> "Artist: Nova Reyes".contentEquals(header.getText()));

        TopChartAdapter videos = (TopChartAdapter) list.getAdapter();
        assertEquals(Arrays.asList("Nova Reyes - Paper Planes", "Nova Reyes - Golden Hour", "Nova Reyes - Midnight Taxi"),
                names(videos.getlVideos()));

        // Tapping row 1 plays it. Play all then queues the playing video first and the other rows
        // in list order: [1, 0, 2].
        row(list, 1).findViewById(R.id.view_main).performClick();
        assertPlaying(app, videos.getItem(1));

        artist.findViewById(R.id.btn_all).performClick();
        assertEquals(ids(videos.getItem(1), videos.getItem(0), videos.getItem(2)), Host.ids(app.getVideosQuenue()));
    }

    @Test
    public void channelListsItsNewestVideosAndPlaysAll() {
        StreamApplication app = Host.app();
        MainActivity home = openHome();
        chartOptions(home, indexOf(chart(home), GOLDEN_HOUR));
        panel(home, SettingVideoView.class).findViewById(R.id.btn_album).performClick();
        ChanelActivity channel = follow(home, ChanelActivity.class);
        ListView list = channel.findViewById(R.id.l_videos);
        Host.idleUntil("the channel's videos", () -> list.getAdapter() != null);

        assertEquals("Channel: Nova Reyes", channel.<TextView>findViewById(R.id.v_label_song).getText().toString());
        TopChartAdapter videos = (TopChartAdapter) list.getAdapter();
        assertEquals(Arrays.asList("Nova Reyes - Studio Diary (Behind The Scenes)", "Nova Reyes - Midnight Taxi",
                "Nova Reyes - Paper Planes", "Nova Reyes - Golden Hour"), names(videos.getlVideos()));

        // With no player yet, play all plays the first row; a tapped row then takes over.
        channel.findViewById(R.id.btn_all).performClick();
        assertPlaying(app, videos.getItem(0));
        // The queue holds every listed video in list order.
        assertEquals(ids(videos.getlVideos().toArray(new Video[0])), Host.ids(app.getVideosQuenue()));

        row(list, 2).findViewById(R.id.view_main).performClick();
        assertPlaying(app, videos.getItem(2));
    }

    @Test
    public void headerShareSendsTheVideoThatOpenedTheScreen() {
        Host.app();
        // Both screens were opened from Golden Hour, and the header share sends that video's watch
        // URL, not a listed row's.
        for (Activity screen : Arrays.asList(openArtist(), openChannel())) {
            screen.findViewById(R.id.view_root_info).findViewById(R.id.btn_share).performClick();
            Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://www.youtube.com/watch?v=" + GOLDEN_HOUR, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aStreamThatCannotBeFetchedIsAskedForTwiceOnly() {
        Host.app();
        // On each screen, row 1 played while stream requests fail must be requested exactly twice.
        for (Activity screen : Arrays.asList(openArtist(), openChannel())) {
            assertEquals(2, Host.streamRequestsWhileRequestsFail(
                    () -> row(screen.findViewById(R.id.l_videos), 1).findViewById(R.id.view_main).performClick()));
        }
    }

    @Test
    public void theLastPageAsksForNoMore() {
        Host.app();
        DetailArtistActivity artist = openArtist();
        ChanelActivity channel = openChannel();
        for (Activity screen : Arrays.asList(artist, channel)) {
            ListView list = screen.findViewById(R.id.l_videos);
            // Counts the rows, ends a scroll at the last row, then waits 1 s of uptime. The count
            // must not grow, as no further page follows.
            int rows = list.getAdapter().getCount();
            releaseAtTheEnd(list);
            long end = SystemClock.uptimeMillis() + 1000;
            Host.idleUntil("a possible next page", () -> SystemClock.uptimeMillis() > end);
            assertEquals(rows, list.getAdapter().getCount());
        }
    }

    @Test
    public void artistAndChannelPageOn() {
        Host.app();
        // For this video's artist and channel the first page holds 50 videos, and a scroll ending
        // at the last row loads 5 more, 55 in all.
        Video harbor = video("GcFRl1SPnXN", "Harbor Street Sessions - Take 1", "Harbor Street Sessions",
                "UCpTyGJMuHbEL31IeL2HPcHy");
        for (Activity screen : Arrays.asList(
                open(DetailArtistActivity.class, harbor.buildIntentArtist(StreamApplication.getInstance())),
                open(ChanelActivity.class, harbor.buildIntentChanel(StreamApplication.getInstance())))) {
            ListView list = screen.findViewById(R.id.l_videos);
            Host.idleUntil("the first page", () -> list.getAdapter() != null);
            assertEquals(50, ((TopChartAdapter) list.getAdapter()).getlVideos().size());
            releaseAtTheEnd(list);
            Host.idleUntil("the next page", () -> ((TopChartAdapter) list.getAdapter()).getlVideos().size() == 55);
        }
    }

    // ---------------------------------------------------------------- steps

    private static MainActivity openHome() {
        // setup runs the full lifecycle; the method then waits until the chart list has an
        // adapter.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView chart = home.findViewById(R.id.l_videos);
        Host.idleUntil("Home's chart", () -> chart.getAdapter() != null);
        return home;
    }

    private static ArrayList<Video> chart(MainActivity home) {
        ListView chart = home.findViewById(R.id.l_videos);
        return ((TopchartHomeAdapter) chart.getAdapter()).getlVideos();
    }

    /** Home's chart shows two videos a row. */
    private static View chartRow(MainActivity home, int row) {
        return row(home.findViewById(R.id.l_videos), row);
    }

    /** Taps the options icon of the video at this index of Home's chart. */
    private static void chartOptions(MainActivity home, int index) {
        // Two videos share a row, so index 5 gives row 2 (5 / 2) and the second icon (5 % 2 == 1).
        chartRow(home, index / 2).findViewById(index % 2 == 0 ? R.id.icon_setting_1 : R.id.icon_setting_2).performClick();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of reading the list's children, so no
        // layout is needed. The view is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the options icon of a one-video row. */
    private static void options(Activity screen, int position) {
        row(screen.findViewById(R.id.l_videos), position).findViewById(R.id.icon_setting).performClick();
    }

    /** The screen that the last started intent opens, built as the host would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Host.nextStarted gives the intent that the screen started for that type.
        return open(type, Host.nextStarted(from, type));
    }

    /** Builds a screen; the host's start of a service asked for in onCreate comes before any reply. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Only create runs before Host.idleUntil is called with a condition that is already true.
        // Start, postCreate, resume and visible follow it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
        Host.idleUntil("the host", () -> true);
        return screen.start().postCreate(null).resume().visible().get();
    }

    private static DetailArtistActivity openArtist() {
        DetailArtistActivity artist = open(DetailArtistActivity.class,
                novaVideo().buildIntentArtist(StreamApplication.getInstance()));
        ListView list = artist.findViewById(R.id.l_videos);
        Host.idleUntil("the artist's videos", () -> list.getAdapter() != null);
        return artist;
    }

    private static ChanelActivity openChannel() {
        ChanelActivity channel = open(ChanelActivity.class,
                novaVideo().buildIntentChanel(StreamApplication.getInstance()));
        ListView list = channel.findViewById(R.id.l_videos);
        Host.idleUntil("the channel's videos", () -> list.getAdapter() != null);
        return channel;
    }

    /** A chart row of Nova Reyes as the app parses it. */
    private static Video novaVideo() {
        return video(GOLDEN_HOUR, "Nova Reyes - Golden Hour", "Nova Reyes", NOVA_CHANNEL);
    }

    private static Video video(String id, String name, String product, String channelId) {
        // Only these four fields are set; the rest keep the Video defaults.
        Video video = new Video();
        video.setIdVideo(id);
        video.setName(name);
        video.setProduct(product);
        video.setChannelId(channelId);
        return video;
    }

    /** Options → add to playlist → the named row of DialogPlaylist. */
    private static void pickPlaylist(Activity screen, int position, String name) {
        options(screen, position);
        panel(screen, SettingArtistAlbum.class).findViewById(R.id.btn_add_playlist).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView playlists = dialog.findViewById(R.id.list_playlist);
        // Scans the dialog's rows for the label, and tapping the matching row must close the
        // dialog. If no label matches, the test fails.
        for (int i = 0; i < playlists.getAdapter().getCount(); i++) {
            View row = row(playlists, i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.t_label)).getText())) {
                row.findViewById(R.id.view_root).performClick();
                assertTrue(!dialog.isShowing());
                // The panel stays open after a pick; cancel closes it.
                panel(screen, SettingArtistAlbum.class).findViewById(R.id.btn_cancel).performClick();
                return;
            }
        }
        throw new AssertionError("no playlist " + name);
    }

    private static void assertPlaying(StreamApplication app, Video video) {
        MusicService service = Host.playService();
        try {
            // Waits for the player to reach the awaited state with this video as the next id. A
            // timeout adds the player state and next id to the error. After the wait the app's
            // playing video must also be this one.
            Host.idleUntil("the player to play " + video.getName(), () -> service.player != null
                    && service.player.getPlaybackState() == 3 && video.getIdVideo().equals(app.getIdVideoNext()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + (service.player == null ? "no player"
                    : service.player.getPlaybackState()) + ", next " + app.getIdVideoNext(), e);
        }
        assertEquals(video.getIdVideo(), app.getVideoPlaying().getIdVideo());
    }

    /** A touch released while the list shows its last row, as a user ends a scroll. */
    private static void releaseAtTheEnd(ListView list) {
        // Lays out, selects the last row and lays out again, so the selection takes effect and the
        // last row is visible. It then sends a lone ACTION_UP at (10, 10) as the end of a scroll.
        list.layout(0, 0, 480, 10000);
        list.setSelection(list.getAdapter().getCount() - 1);
        list.layout(0, 0, 480, 10000);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        list.onTouchEvent(up);
        up.recycle();
    }

    /** The visible options panel of the given kind on the screen. */
    private static <T extends View> T panel(Activity screen, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Exactly one visible panel of that kind must exist.
        collect(screen.getWindow().getDecorView(), type, found);
        assertEquals("open " + type.getSimpleName() + " panels", 1, found.size());
        return found.get(0);
    }

    private static int openPanels(Activity screen) {
        List<View> found = new ArrayList<>();
        // Both panel kinds are counted, so 0 means every options panel is closed or hidden.
        collect(screen.getWindow().getDecorView(), SettingVideoView.class, found);
        collect(screen.getWindow().getDecorView(), SettingArtistAlbum.class, found);
        return found.size();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, Class<? extends View> type, List<T> found) {
        // A hidden or gone view is skipped with all its children. A match is not searched further,
        // so a panel inside a panel counts once.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add((T) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    private static int indexOf(List<Video> videos, String id) {
        for (int i = 0; i < videos.size(); i++) {
            // Fails the test when the id is absent, rather than returning -1.
            if (videos.get(i).getIdVideo().equals(id)) {
                return i;
            }
        }
        throw new AssertionError(id + " is not listed");
    }

    private static List<String> ids(Video... videos) {
        // Ids in the order given, for comparing queues and tables.
        return Host.ids(Arrays.asList(videos));
    }

    private static List<String> names(List<Video> videos) {
        List<String> names = new ArrayList<>();
        for (Video video : videos) {
            names.add(video.getName());
        }
        return names;
    }
}
