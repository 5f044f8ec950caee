/*
 * Drives MusicService end to end: Host.app() prepares the service and StandInServer, a
 * RecentActivity built over rows inserted into the app database starts playback, and the tests
 * press buttons on the floating player and its panels. Helpers wait on the app's state rather than
 * on fixed delays. playing() waits for a bound service, a READY player and the expected playing
 * id. windows() reads the window manager's shadow so tests can check which panels are attached.
 * Tests that need playback time advance the main looper clock with idleFor; the 20 s catalogue
 * length sets the 21 s waits and the position bounds.
 */
package com.vn.hl.stream.music;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.ms.dt.top.music.widget.FrameLayoutBackEvent;
import com.vn.hl.stream.music.adapter.VideoAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.view.FloatPlayerView;
import com.vn.hl.stream.music.view.FloatRelateVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the player service does, through the screens, the floating player and its panels against
 * the stand-in server. The videos are 20 s long in the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    /**
     * Ids that StandInServer's catalogue knows; video() maps each to its title and artist.
     */
    private static final String A = "gVEpBamYTjH";
    private static final String B = "RCrU96US17f";
    private static final String C = "waZVWIJbiOn";
    /** The server's first video related to C (same channel and tags). */
    private static final String RELATED_TO_C = "SNM0JW__rMa";

    private StreamApplication app;

    /**
     * Any id other than A or B falls to the default branch and yields C.
     */
    private static Video video(String id) {
        switch (id) {
            case A:
                return new Video(A, null, "Linh Đan - Phố Cũ", "Linh Đan", 10, "Music");
            case B:
                return new Video(B, null, "Kairo Pulse - Drop Zone", "Kairo Pulse", 10, "Music");
            default:
                return new Video(C, null, "The Prairie Boys - Barn Dance", "The Prairie Boys", 10, "Music");
        }
    }

    /** RecentActivity listing the videos (newest first, in the order given). */
    private RecentActivity recents(String... ids) {
        // Keeps the application in the field that playing(), windows() and the tests read.
        app = Host.app();
        for (int i = 0; i < ids.length; i++) {
            // The third argument falls with position: for A, B, C it is "103", "102", "101", so
            // the first id gets the highest value.
            app.getAppDatabase().insertVideoRecent("table_videos_recent", video(ids[i]), String.valueOf(100 + ids.length - i));
        }
        // setup() takes the activity through create, start and resume, so its list is filled
        // before a test taps it.
        return Robolectric.buildActivity(RecentActivity.class).setup().get();
    }

    /** Opens the recent list with the three videos and taps Play all; A plays. */
    private MusicService playAll() {
        RecentActivity activity = recents(A, B, C);
        activity.findViewById(R.id.btn_play_all).performClick();
        return playing(A);
    }

    private static void tapRow(ListView list, int position) {
        // A row freshly built by the adapter is clicked instead of a laid-out child, so the
        // position need not be on screen; the click goes to whatever handler the adapter sets on
        // view_main.
        list.getAdapter().getView(position, null, list).findViewById(R.id.view_main).performClick();
    }

    /** Idles until the video plays: it is the playing video and the player is READY. */
    private MusicService playing(String id) {
        // The playing id alone is not enough, since it can be set before the stream resolves; the
        // READY check waits for the player itself.
        Host.idleUntil(id + " to play", () -> {
            MusicService service = app.getPlayService();
            return service != null && service.player != null
                    && service.player.getPlaybackState() == ExoPlayer.STATE_READY
                    && id.equals(app.getVideoPlaying().getIdVideo());
        });
        return app.getPlayService();
    }

    private static void click(MusicService service, int id) {
        service.floatPlayerView.findViewById(id).performClick();
    }

    private static String text(MusicService service, int id) {
        return ((TextView) service.floatPlayerView.findViewById(id)).getText().toString();
    }

    /** The service's windows: the floating player and the panels and dialogs over it. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        // Only the floating player and FrameLayoutBackEvent roots count, so other views added to
        // the window manager are left out of the window counts.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getmWindowManager())).getViews()) {
            if (view instanceof FloatPlayerView || view instanceof FrameLayoutBackEvent) {
                windows.add(view);
            }
        }
        return windows;
    }

    private boolean shown(View panel) {
        // A panel counts as shown only while its direct parent is one of those attached windows.
        return panel.getParent() != null && windows().contains((View) panel.getParent());
    }

    private static void idleFor(int seconds) {
        // Advances the main looper clock by whole seconds and runs the delayed tasks due in that
        // span. Unlike Host.idleUntil, it does not deliver queued service starts and does not wait
        // on real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startsAndBindsAsTheApplicationDoes() {
        app = Host.app();
        Video a = video(A);
        app.setVideoNextPlay(a);
        app.onStartPlayService(a.buildIntentServiceNoData(app));
        // peek leaves the start intent queued, so Host.playService can still deliver it to the
        // service below.
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        assertEquals(A, started.getStringExtra(Video.ID_VIDEO));

        // Delivering the queued start creates the service, and the bind then hands it to the
        // application.
        MusicService service = Host.playService();
        // While the screen resolves the stream, the floating player shows the pending video.
        assertTrue(windows().contains(service.floatPlayerView));
        assertEquals(View.VISIBLE, service.floatPlayerView.getVisibility());
        assertEquals("Linh Đan - Phố Cũ", text(service, R.id.v_name_song));
        assertEquals("Linh Đan", text(service, R.id.v_name_artist));
        // No player exists yet: the intent was built without stream data.
        assertNull(service.player);

        // A later pick reuses the bound service: no second start, the new title shows.
        Video b = video(B);
        app.setVideoNextPlay(b);
        app.onStartPlayService(b.buildIntentServiceNoData(app));
        // A queued start would show the pick went through startService again instead of the bound
        // service.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Kairo Pulse - Drop Zone", text(service, R.id.v_name_song));
    }

    @Test
    public void tappedVideoPlaysToReady() {
        RecentActivity activity = recents(A, B);
        tapRow((ListView) activity.findViewById(R.id.l_videos), 1);
        MusicService service = playing(B);
        // 20 s in the catalogue is 20_000 ms as the player reports it.
        assertEquals(20_000, service.player.getDuration());
        assertTrue(service.player.getPlayWhenReady());
        assertTrue(app.getVideoPlaying().getUriSD().endsWith("/stream/" + B + "/18"));
        assertEquals("Kairo Pulse - Drop Zone", text(service, R.id.v_name_song));
        assertEquals(View.VISIBLE, service.floatPlayerView.getVisibility());
    }

    @Test
    public void nextAndPreviousFollowTheQueue() {
        MusicService service = playAll();
        click(service, R.id.btn_next_video);
        playing(B);
        // The queue index moves with the played video, not just the title.
        assertEquals(1, app.getIndexVideoQueue());
        assertEquals("Kairo Pulse - Drop Zone", text(service, R.id.v_name_song));
        click(service, R.id.btn_back_video);
        playing(A);
        assertEquals(0, app.getIndexVideoQueue());
        assertEquals("Linh Đan - Phố Cũ", text(service, R.id.v_name_song));
    }

    @Test
    public void aQueuedVideoPlayedAgainFromAnotherListTakesItsPlace() {
        MusicService service = playAll();
        // A second list reads new Video objects with the queued ids from the database.
        RecentActivity again = Robolectric.buildActivity(RecentActivity.class).setup().get();
        tapRow((ListView) again.findViewById(R.id.l_videos), 1);
        playing(B);
        // Index 1 shows the tapped B was matched to its queue slot by id rather than by object
        // identity; next then follows it to C.
        assertEquals(1, app.getIndexVideoQueue());
        click(service, R.id.btn_next_video);
        playing(C);
    }

    @Test
    public void aStreamThatCannotBeFetchedIsAskedForTwiceOnly() {
        MusicService service = playAll();
        // Host.streamRequestsWhileRequestsFail keeps failing every request and waits 1.5 s past
        // the second stream request, so 2 means no further attempt in that time.
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> click(service, R.id.btn_next_video)));
    }

    @Test
    public void endOfStreamGoesOnToTheNextVideo() {
        MusicService service = playAll();
        // 21 s passes the 20 s end of A.
        idleFor(21);
        assertEquals(B, app.getVideoPlaying().getIdVideo());
        playing(B);
        // Under 5 s shows B started near its beginning rather than carrying A's position.
        assertTrue(service.player.getCurrentPosition() < 5_000);
    }

    @Test
    public void eachPlayModePicksItsNext() {
        MusicService service = playAll();
        // One button steps through the play modes; its content description names the current mode.
        ImageButton mode = service.floatPlayerView.findViewById(R.id.btn_shuffle);
        assertEquals("In order", mode.getContentDescription());

        // In order: the next video of the queue; past the end, a video related to the last one.
        click(service, R.id.btn_next_video);
        playing(B);
        click(service, R.id.btn_next_video);
        playing(C);
        // Past the last queued video, the related video is appended as the fourth queue entry and
        // played.
        click(service, R.id.btn_next_video);
        playing(RELATED_TO_C);
        ArrayList<Video> queue = app.getVideosQuenue();
        assertEquals(4, queue.size());
        assertEquals(RELATED_TO_C, queue.get(3).getIdVideo());

        // Shuffle: each next is a queue video not yet played in this round.
        click(service, R.id.btn_shuffle);
        // In this test the button steps the type through 1, 4, 5 and then 2.
        assertEquals(1, app.getTypePlayer());
        assertEquals("Shuffle", mode.getContentDescription());
        HashSet<String> picked = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            click(service, R.id.btn_next_video);
            // The id is read from the queue index right after the click, before playing() waits
            // for it to reach READY.
            String id = queue.get(app.getIndexVideoQueue()).getIdVideo();
            playing(id);
            picked.add(id);
        }
        // Two distinct ids from A, B and C: neither pick repeats, and neither is the related video
        // that was playing when shuffle began.
        assertEquals(2, picked.size());
        assertTrue(Arrays.asList(A, B, C).containsAll(picked));

        // Repeat all: in order, and from the last video back to the first.
        click(service, R.id.btn_shuffle);
        assertEquals(4, app.getTypePlayer());
        assertEquals("Repeat all", mode.getContentDescription());
        // Steps in order from the current index to the queue's end, so the next press must wrap
        // around.
        for (int i = app.getIndexVideoQueue() + 1; i < queue.size(); i++) {
            click(service, R.id.btn_next_video);
            playing(queue.get(i).getIdVideo());
        }
        click(service, R.id.btn_next_video);
        playing(A);
        // From the last entry, repeat all returns to index 0 and plays A.
        assertEquals(0, app.getIndexVideoQueue());

        // Repeat one: at its end the same video starts again.
        click(service, R.id.btn_shuffle);
        assertEquals(5, app.getTypePlayer());
        assertEquals("Repeat one", mode.getContentDescription());
        // After A's 20 s end the same video is READY again near its start, instead of advancing.
        idleFor(21);
        assertEquals(A, app.getVideoPlaying().getIdVideo());
        assertEquals(ExoPlayer.STATE_READY, service.player.getPlaybackState());
        assertTrue(service.player.getCurrentPosition() < 5_000);

        click(service, R.id.btn_shuffle);
        assertEquals(2, app.getTypePlayer());
    }

    @Test
    public void shuffleAfterTheQueueIsReplacedPicksFromTheNewQueue() {
        MusicService service = playAll();
        click(service, R.id.btn_shuffle);
        click(service, R.id.btn_next_video);
        String first = app.getVideosQuenue().get(app.getIndexVideoQueue()).getIdVideo();
        playing(first);
        // Play all on a second list queues new Video objects for the same videos.
        Robolectric.buildActivity(RecentActivity.class).setup().get().findViewById(R.id.btn_play_all).performClick();
        click(service, R.id.btn_next_video);
        String next = app.getVideosQuenue().get(app.getIndexVideoQueue()).getIdVideo();
        // The pick after the replacement is not the video just played, even though the new queue
        // holds different objects.
        assertNotEquals(first, next);
        playing(next);
    }

    @Test
    public void playPauseAndSeekDriveThePlayer() {
        MusicService service = playAll();
        click(service, R.id.btn_play_video);
        // A paused player keeps its position over the 2 s idled next.
        assertFalse(service.player.getPlayWhenReady());
        long at = service.player.getCurrentPosition();
        idleFor(2);
        assertEquals(at, service.player.getCurrentPosition());
        click(service, R.id.btn_play_video);
        assertTrue(service.player.getPlayWhenReady());

        SeekBar bar = service.floatPlayerView.findViewById(R.id.mediacontroller_progress);
        // setProgress alone does not act as a user drag, so the seek runs when onStopTrackingTouch
        // is called directly. Half the bar of a 20_000 ms video gives about 10_000 ms, within 500
        // ms.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(10_000, service.player.getCurrentPosition(), 500);
    }

    @Test
    public void shareSendsThePlayingVideo() {
        MusicService service = playAll();
        click(service, R.id.btn_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share intent is wrapped in a chooser; the ACTION_SEND intent is its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("watch?v=" + A));
    }

    @Test
    public void optionsAddThePlayingVideoToANewPlaylist() {
        MusicService service = playAll();
        click(service, R.id.btn_setting);
        assertTrue(shown(service.settingView));
        service.settingView.findViewById(R.id.btn_add_playlist).performClick();
        // The last window is taken as the newest one, the playlist selection dialog.
        View select = windows().get(windows().size() - 1);
        select.findViewById(R.id.btn_create).performClick();
        View create = windows().get(windows().size() - 1);
        // Create in the selection dialog opens a further window for the name rather than reusing
        // the same one.
        assertNotEquals(select, create);
        ((TextView) create.findViewById(R.id.input_name)).setText("Night drive");
        create.findViewById(R.id.btn_create).performClick();

        // Saving closes the naming window, and the new playlist, the only one, holds A.
        assertFalse(windows().contains(create));
        String id = app.getAppDatabase().queryAllPlaylist().get(0).getIdPlaylist();
        assertEquals(A, app.getAppDatabase().queryAllVideoPlaylist(id).get(0).getIdVideo());
    }

    @Test
    public void fullSizeWidensThePlayerAndShowsThePlaylist() {
        MusicService service = playAll();
        // The starting width is kept so the second press can be checked to restore it exactly.
        int width = service.floatPlayerView.getLayoutParams().width;
        click(service, R.id.btn_full_screen);
        assertTrue(shown(service.floatPlaylist));
        assertTrue(service.floatPlayerView.getLayoutParams().width > width);
        click(service, R.id.btn_full_screen);
        assertFalse(shown(service.floatPlaylist));
        assertEquals(width, service.floatPlayerView.getLayoutParams().width);
    }

    @Test
    public void likeAddsAndRemovesTheFavourite() {
        MusicService service = playAll();
        AppDatabase db = app.getAppDatabase();
        click(service, R.id.btn_like);
        // After one like, the favourites table holds A alone, with its title.
        ArrayList<Video> favourites = db.queryAllVideos("table_videos_favorites");
        assertEquals(1, favourites.size());
        assertEquals(A, favourites.get(0).getIdVideo());
        assertEquals("Linh Đan - Phố Cũ", favourites.get(0).getName());
        click(service, R.id.btn_like);
        // A second like removes the record rather than adding it again.
        assertFalse(db.checkRecordExists(A, "table_videos_favorites"));
    }

    @Test
    public void panelTapPlaysThatVideo() {
        MusicService service = playAll();

        click(service, R.id.btn_chanel);
        assertTrue(shown(service.floatQueue));
        ListView queue = service.floatQueue.findViewById(R.id.list_videos);
        // The queue panel lists the three videos Play all queued.
        assertEquals(3, queue.getAdapter().getCount());
        tapRow(queue, 2);
        playing(C);

        click(service, R.id.btn_recoment);
        ListView related = service.floatRelate.findViewById(R.id.list_videos);
        // Related videos come from the server asynchronously, so the test waits for a non-empty
        // list.
        Host.idleUntil("related videos", () -> related.getAdapter() != null && !rows(related).isEmpty());
        assertEquals(RELATED_TO_C, rows(related).get(0).getIdVideo());
        for (Video row : rows(related)) {
            // The playing video never appears among its own related videos.
            assertNotEquals(C, row.getIdVideo());
        }
        tapRow(related, 0);
        playing(RELATED_TO_C);
        // The tapped related video becomes the queue entry at the current index.
        assertEquals(RELATED_TO_C, app.getVideosQuenue().get(app.getIndexVideoQueue()).getIdVideo());
    }

    @Test
    public void aChannelOpenedWhileAPageLoadsListsNoneOfTheLastChannel() {
        MusicService service = playAll();
        Video harbor = new Video("GcFRl1SPnXN", null, "Harbor Street Sessions - Take 1", "Harbor Street Sessions", 10, "Music");
        harbor.setChannelId("UCpTyGJMuHbEL31IeL2HPcHy");
        app.setVideoPlaying(harbor);
        click(service, R.id.btn_artist);
        ListView list = service.floatChanel.findViewById(R.id.list_videos);
        // The channel's first page holds 50 videos.
        Host.idleUntil("the channel's first page", () -> list.getAdapter() != null && rows(list).size() == 50);

        // The list's end asks for the channel's second page; before it comes, the panel is closed
        // and opened for a video of a channel without videos.
        service.floatChanel.onLoadNewData();
        service.floatChanel.findViewById(R.id.btn_cancel).performClick();
        Video lone = new Video("Lq3noVideos", null, "Quiet Room - Alone", "Quiet Room", 10, "Music");
        lone.setChannelId("UCnoVideosAtAllXXXXXXXXX");
        app.setVideoPlaying(lone);
        click(service, R.id.btn_artist);
        // The loading footer is gone once the new channel's page has been handled.
        Host.idleUntil("the new channel's page", () -> list.getFooterViewsCount() == 0);
        // The message lists any ids left in the list, such as rows from the earlier channel's
        // second page.
        assertTrue(Host.ids(rows(list)).toString(), rows(list).isEmpty());
    }

    @Test
    public void playAllOfAnEmptyRelatedListWithoutPlayServiceKeepsTheQueue() {
        app = Host.app();
        // The panel is built directly, and no start is ever delivered, so no player service is
        // bound.
        FloatRelateVideo related = new FloatRelateVideo(new ContextThemeWrapper(app, R.style.AppTheme));
        // A video that the server relates nothing to.
        related.setVideo(new Video("Lq3noVideos", null, "Quiet Room - Alone", "Quiet Room", 10, "Music"));
        ListView list = related.findViewById(R.id.list_videos);
        Host.idleUntil("the related list", () -> list.getAdapter() != null);
        assertNull(app.getPlayService());
        related.findViewById(R.id.btn_play_all).performClick();
        // With nothing related and no service, Play all must leave the queue empty and set no
        // playing video.
        assertTrue(app.getVideosQuenue().isEmpty());
        assertNull(app.getVideoPlaying());
    }

    private static ArrayList<Video> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, so the VideoAdapter is unwrapped first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return ((VideoAdapter) adapter).getlVideos();
    }

    @Test
    public void sleepTimerPausesThePlayer() {
        MusicService service = playAll();
        // A 5 s timer: still playing at 4 s, paused by 6 s.
        service.startTimerSleep(5_000);
        idleFor(4);
        assertTrue(service.player.getPlayWhenReady());
        idleFor(2);
        assertFalse(service.player.getPlayWhenReady());
        long position = service.player.getCurrentPosition();
        idleFor(3);
        // The position stays put for 3 s more, so the player really stopped.
        assertEquals(position, service.player.getCurrentPosition());
        ImageButton play = service.floatPlayerView.findViewById(R.id.btn_play_video);
        // The play icon shows that the button reflects the pause the timer made.
        assertEquals(R.drawable.ic_play_white, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backClosesAnOpenPanelFirst() {
        RecentActivity activity = recents(A);
        tapRow((ListView) activity.findViewById(R.id.l_videos), 0);
        MusicService service = playing(A);
        click(service, R.id.btn_chanel);
        assertTrue(shown(service.floatQueue));

        // The first back only closes the open queue panel and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(shown(service.floatQueue));
        // With no panel left, the service reports that it handled nothing.
        assertFalse(service.onBackPress(false));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeStopsTheService() {
        MusicService service = playAll();
        click(service, R.id.btn_chanel);
        // The player window plus the queue panel.
        assertEquals(2, windows().size());

        click(service, R.id.btn_cancel);
        assertTrue(windows().isEmpty());
        assertNull(app.getPlayService());
        // Closing removes every window, drops the app's service reference, releases the player and
        // queues a stop for MusicService.
        assertNull(service.player);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void networkLossKeepsThePositionAndTheReturnResumesIt() {
        MusicService service = playAll();
        idleFor(3);
        long position = service.player.getCurrentPosition();
        // At least 3 s played gives a position to compare after reconnection.
        assertTrue(position >= 3_000);

        setNetwork(NetworkInfo.State.DISCONNECTED);
        // Losing the network releases the player and adds the no-network dialog as a second
        // window.
        assertNull(service.player);
        assertEquals("the no-network dialog over the player", 2, windows().size());

        setNetwork(NetworkInfo.State.CONNECTED);
        assertNotNull(service.player);
        playing(A);
        // The player is rebuilt on reconnection and resumes A at or past the saved position, and
        // the dialog is gone.
        assertTrue(service.player.getCurrentPosition() >= position);
        assertEquals(1, windows().size());
    }

    /** Sets the active network and sends the change broadcast the app listens to. */
    private void setNetwork(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state is derived from the plain one, so both stay consistent in the
        // reported NetworkInfo.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The broadcast is what makes the app look at the new active network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, so it has reacted by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
