/*
 * Opens the genre, player and album screens under Robolectric and checks, through the
 * StreamApplication shared by each test, which video plays, what the queue holds, what the share
 * Intent carries and how lists page on. The private helpers at the end do the waiting: rows polls
 * until a list has an exact row count, tapRow clicks a freshly built row view, and assertPlays
 * polls the bound MusicService together with the app's playing and next ids.
 * openPlayerFromHomeChart reaches the player through Home, so player tests start from the same
 * intent that the launcher screen builds.
 */
package com.vn.hl.stream.music;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vn.hl.stream.music.adapter.TopChartAdapter;
import com.vn.hl.stream.music.adapter.TopchartHomeAdapter;
import com.vn.hl.stream.music.adapter.TracksAdapter;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.Genres;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A genre's videos (DetailGenresActivity), a chart video opened from Home (PlayerActivity), an
 * album's tracks (DetailAlbumActivity), and the Wi-Fi-only rule on a row tap.
 */
@RunWith(RobolectricTestRunner.class)
public class GenresPlayerTest {
    /**
     * Set again before each test in start(); every assertion on the queue, the playing video or
     * the next id reads it.
     */
    private StreamApplication app;

    @Before
    public void start() {
        app = Host.app();
    }

    // ------------------------------------------------------------------ DetailGenresActivity

    @Test
    public void genreListsItsPlaylistAndPlaysTappedRow() {
        // The genre is read from the same asset file the app uses, so the test gets the same
        // Genres fields as the genre list.
        DetailGenresActivity activity = openGenre(genreFromAsset("Rock"));
        TopChartAdapter adapter = rows(activity, 9);
        assertEquals("Z7WATIcg7Bb", adapter.getItem(0).getIdVideo());

        // The row is read before the tap so its id can be compared once the tap has changed the
        // queue.
        Video tapped = adapter.getItem(2);
        tapRow(activity, adapter, 2);
        assertPlays(tapped.getIdVideo());
        assertTrue(Host.ids(app.getVideosQuenue()).contains(tapped.getIdVideo()));
    }

    @Test
    public void genrePlayAllReplacesQueueAndPlaysFirst() {
        DetailGenresActivity activity = openGenre(genreFromAsset("Rock"));
        TopChartAdapter adapter = rows(activity, 9);
        activity.findViewById(R.id.btn_all).performClick();
        // Comparing the two id lists checks both the content and the order of the new queue.
        assertEquals(Host.ids(adapter.getlVideos()), Host.ids(app.getVideosQuenue()));
        assertPlays(adapter.getItem(0).getIdVideo());
    }

    @Test
    public void genreWithLongPlaylistPagesOnAtListEnd() {
        // A channel whose playlist ("Chart Mix 2017", 60 videos) is longer than one page of 50.
        DetailGenresActivity activity = openGenre(new Genres("UCcKLxJ601NKDYy4NSNqyiC5", "Chart Mix ", null));
        ListView list = activity.findViewById(R.id.l_videos);
        rows(activity, 50);
        Host.releaseAtListEnd(list);
        TopChartAdapter adapter = rows(activity, 60);
        // No token after the last page: a further pull loads nothing and drops the footer.
        Host.releaseAtListEnd(list);
        // This waits only for the footer to go; the count check then shows that the empty last
        // pull appended nothing.
        Host.idleUntil("the footer to go", () -> list.getFooterViewsCount() == 0);
        assertEquals(60, adapter.getCount());
    }

    @Test
    public void latinGenreUsesItsFixedPlaylist() {
        DetailGenresActivity activity = openGenre(genreFromAsset("Latin Music"));
        TopChartAdapter adapter = rows(activity, 9);
        assertEquals("su3HPAb0uak", adapter.getItem(0).getIdVideo());
    }

    // ------------------------------------------------------------------ PlayerActivity

    @Test
    public void chartTapOpensPlayerThatPlaysTheTappedVideo() {
        PlayerActivity player = openPlayerFromHomeChart();
        TopChartAdapter adapter = rows(player, 50);
        Video tapped = adapter.getItem(3);
        // Index 3 is the VIDEO_INDEX that openPlayerFromHomeChart asserts for the tapped chart
        // cell.
        assertPlays(tapped.getIdVideo());
        assertEquals(tapped.getName(), ((TextView) player.findViewById(R.id.v_label_song)).getText().toString());
    }

    @Test
    public void playerPagesOnThroughTheChart() {
        PlayerActivity player = openPlayerFromHomeChart();
        ListView list = player.findViewById(R.id.l_videos);
        rows(player, 50);
        Host.releaseAtListEnd(list);
        TopChartAdapter adapter = rows(player, 60);
        // Sixty distinct ids show that the second page added new videos rather than repeating the
        // first 50.
        assertEquals(60, Host.ids(adapter.getlVideos()).stream().distinct().count());
    }

    @Test
    public void playerPlaysTappedRowAndShareFollowsIt() {
        PlayerActivity player = openPlayerFromHomeChart();
        TopChartAdapter adapter = rows(player, 50);
        // The opened video has to be playing before the tap, so the checks that follow show a real
        // switch to row 7.
        assertPlays(adapter.getItem(3).getIdVideo());

        Video tapped = adapter.getItem(7);
        tapRow(player, adapter, 7);
        assertPlays(tapped.getIdVideo());
        assertTrue(Host.ids(app.getVideosQuenue()).contains(tapped.getIdVideo()));

        player.findViewById(R.id.btn_share).performClick();
        assertEquals("https://www.youtube.com/watch?v=" + tapped.getIdVideo(), sharedText(player));
    }

    @Test
    public void playerSharesTheOpenedVideo() {
        PlayerActivity player = openPlayerFromHomeChart();
        TopChartAdapter adapter = rows(player, 50);
        player.findViewById(R.id.btn_share).performClick();
        assertEquals("https://www.youtube.com/watch?v=" + adapter.getItem(3).getIdVideo(), sharedText(player));
    }

    @Test
    public void playerPlayAllPutsTheChartInTheQueue() {
        PlayerActivity player = openPlayerFromHomeChart();
        TopChartAdapter adapter = rows(player, 50);
        Video playing = adapter.getItem(3);
        assertPlays(playing.getIdVideo());
        player.findViewById(R.id.btn_all).performClick();
        List<String> queue = Host.ids(app.getVideosQuenue());
        // The running video keeps playing and heads the new queue; the rest is the chart.
        assertEquals(50, queue.size());
        assertEquals(playing.getIdVideo(), queue.get(0));
        // Membership is checked rather than order, because the playing video is moved to the head
        // of the queue.
        assertTrue(queue.containsAll(Host.ids(adapter.getlVideos())));
        assertEquals(playing.getIdVideo(), app.getVideoPlaying().getIdVideo());
    }

    @Test
    public void wifiOnlyOnMobileShowsDialogAndDoesNotPlay() {
        PlayerActivity player = openPlayerFromHomeChart();
        TopChartAdapter adapter = rows(player, 50);
        String opened = adapter.getItem(3).getIdVideo();
        assertPlays(opened);
        // The setting and the mobile network are both put in place before the tap, so the row
        // click sees Wi-Fi-only mode on a mobile connection.
        app.getAppDatabase().updateSetting(Constants.ON_SETTING, "only_wifi");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        Video tapped = adapter.getItem(7);
        tapRow(player, adapter, 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.album_only_wifi_info),
                ((TextView) dialog.findViewById(R.id.t_label)).getText().toString());
        // The next id still being the opened video shows that the tap started no new stream.
        assertEquals(opened, app.getIdVideoNext());
        assertFalse(Host.ids(app.getVideosQuenue()).contains(tapped.getIdVideo()));
    }

    @Test
    public void playAllOnAPlayerOpenedOfflineWaitsForTheList() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the player is created offline; the network is restored before the
        // click, so only the list that was never loaded can keep the queue empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        Video video = new Video("Srx8ObHR8bT", null, "Lil Juniper - Paper Chase", "Lil Juniper", 10, "Music");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, video.buildIntentActivity(app)).setup().get();
        shadowOf(cm).setActiveNetworkInfo(online);
        player.findViewById(R.id.btn_all).performClick();
        assertTrue(app.getVideosQuenue().isEmpty());
    }

    @Test
    public void aStreamThatCannotBeFetchedIsAskedForTwiceOnly() {
        PlayerActivity player = openPlayerFromHomeChart();
        TopChartAdapter chart = rows(player, 50);
        assertPlays(chart.getItem(3).getIdVideo());
        // Each tap must lead to exactly two stream requests while requests fail; the same holds
        // for a chart row and for a genre row.
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> tapRow(player, chart, 7)));

        DetailGenresActivity genre = openGenre(genreFromAsset("Rock"));
        TopChartAdapter videos = rows(genre, 9);
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> tapRow(genre, videos, 2)));
    }

    // ------------------------------------------------------------------ DetailAlbumActivity

    @Test
    public void albumListsTracksAndPlaysTappedTrack() {
        // Only the name and the artist are set; the track list the screen shows comes from its own
        // request.
        Album album = new Album();
        album.setName("Golden Hour Heart");
        album.setArtist("Nova Reyes");
        DetailAlbumActivity activity = Robolectric.buildActivity(DetailAlbumActivity.class,
                album.buildIntentActivity(app)).setup().get();
        ListView list = activity.findViewById(R.id.l_videos);
        Host.idleUntil("the tracks", () -> list.getAdapter() != null);
        TracksAdapter adapter = (TracksAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Video) adapter.getItem(i)).getName());
        }
        assertEquals(List.of("Golden Hour", "Paper Planes", "Midnight Taxi"), names);
        assertEquals("Golden Hour Heart", ((TextView) activity.findViewById(R.id.v_label_song)).getText().toString());

        // Row 1 is "Paper Planes", the second name in the list checked above.
        adapter.getView(1, null, list).findViewById(R.id.view_main).performClick();
        assertPlays("L55wJ28m0KY");
        assertEquals("Paper Planes", app.getVideoPlaying().getName());
    }

    // ------------------------------------------------------------------ helpers

    private Genres genreFromAsset(String name) {
        try (InputStream in = app.getAssets().open("genre/genres_info.json")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            for (Genres g : JsonUtils.parseGenres(json)) {
                // Asset names can carry trailing spaces, so they are trimmed before the exact
                // comparison.
                if (g.getName().trim().equals(name)) {
                    return g;
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Reached when no genre in the asset has this name.
        throw new AssertionError("no genre " + name);
    }

    private DetailGenresActivity openGenre(Genres genres) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(DetailGenresActivity.class, genres.buildIntentActivity(app)).setup().get();
    }

    /** Home as the launcher shows it; a tap on the second video of the chart's second row. */
    private PlayerActivity openPlayerFromHomeChart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView chart = main.findViewById(R.id.l_videos);
        Host.idleUntil("the Home chart", () -> chart.getAdapter() != null);
        TopchartHomeAdapter home = (TopchartHomeAdapter) unwrap(chart);
        // The second cell of row 1 maps to video index 3, the value asserted below.
        home.getView(1, null, chart).findViewById(R.id.view_main_2).performClick();
        // The intent the click started is replayed to build the player, so the player gets the
        // same extras that Home sent.
        Intent intent = Host.nextStarted(main, PlayerActivity.class);
        assertEquals("us", intent.getStringExtra(Constants.NAME_CODE_COUNTRY));
        assertEquals(3, intent.getIntExtra(Constants.VIDEO_INDEX, -1));
        // The player starts its service in onCreate; the host creates it before anything the
        // screen started comes back, so the first idling goes through Host.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent)
                .create().start().postCreate(null).resume();
        // The condition is always true, so this runs a single idling pass through Host after
        // resume.
        Host.idleUntil("the player screen to start", () -> true);
        // Completes the lifecycle that the manual steps above left out: the window becomes visible
        // and the activity becomes the top resumed one.
        return player.visible().topActivityResumed(true).get();
    }

    private static android.widget.ListAdapter unwrap(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // A list with header or footer views hands back a HeaderViewListAdapter; the inner adapter
        // is returned so the casts to the app's adapters work while a paging footer is shown.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }


    private static TopChartAdapter rows(android.app.Activity activity, int count) {
        ListView list = activity.findViewById(R.id.l_videos);
        // The count must match exactly, so a list that grows past count times out instead of
        // passing.
        Host.idleUntil(count + " rows", () -> adapter(list) != null && adapter(list).getCount() == count);
        return adapter(list);
    }

    private static TopChartAdapter adapter(ListView list) {
        return (TopChartAdapter) unwrap(list);
    }

    private static void tapRow(android.app.Activity activity, TopChartAdapter adapter, int position) {
        ListView list = activity.findViewById(R.id.l_videos);
        // A null convertView makes the adapter inflate a new row, and the click on its view_main
        // runs the row's own listener.
        adapter.getView(position, null, list).findViewById(R.id.view_main).performClick();
    }

    /** The bound MusicService's player gets ready with the given video as the one playing. */
    private void assertPlays(String id) {
        MusicService service = Host.playService();
        try {
            // All four conditions must hold together, so a player still ready on an earlier video
            // does not pass.
            Host.idleUntil("the player READY for " + id, () -> service.player != null
                    && service.player.getPlaybackState() == 3
                    && app.getVideoPlaying() != null && id.equals(app.getVideoPlaying().getIdVideo())
                    && id.equals(app.getIdVideoNext()));
        } catch (AssertionError e) {
            // The failure message is rebuilt with the observed state and ids, so it shows which
            // condition was not met.
            throw new AssertionError(e.getMessage() + ": " + (service.player == null ? "no player" : service.player.getPlaybackState())
                    + " playing " + (app.getVideoPlaying() == null ? null : app.getVideoPlaying().getIdVideo())
                    + " next " + app.getIdVideoNext());
        }
    }

    private static String sharedText(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Other activities started before the chooser are skipped, so only the share chooser is
        // read.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("a chooser", chooser);
        // Intent.createChooser stores the wrapped send Intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

}
