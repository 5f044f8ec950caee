/*
 * Drives MainActivity's Setting and My Music tabs, MyPlaylistActivity and RecentActivity under
 * Robolectric. Each test seeds AppDatabase directly, taps views, then checks the tables, the app's
 * in-memory settings and the views. Seeding happens before start(), which builds MainActivity so
 * the tabs load what was stored; tab() then switches the ViewPager and finds the fragment.
 * Playback checks go through waitPlaying, which waits on the MusicService player, and row() forces
 * a layout so list rows exist before they are clicked. The app, db and main fields are set by
 * start() and shared by the helpers within one test.
 */
package com.vn.hl.stream.music;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;
import com.vn.hl.stream.music.adapter.DetailPlaylistAdapter;
import com.vn.hl.stream.music.adapter.MyMusicAdapter;
import com.vn.hl.stream.music.adapter.RecentAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Playlist;
import com.vn.hl.stream.music.data.Setting;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.fragment.FragmentMyMusic;
import com.vn.hl.stream.music.fragment.FragmentSetting;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.ItemRecentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Setting tab (power saving, Wi-Fi only, sleep timer, player size, share and rate) and the
 * My Music tab (favourites and playlists, MyPlaylistActivity, the recent strip and RecentActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MyMusicSettingTest {
    /**
     * Video ids used as given by the seeded rows; assertions read rows back by the same constants.
     */
    private static final String NIGHT_SHIFT = "caN74e85F3t";
    private static final String LASER_HEART = "eO1-iZtIDgg";
    private static final String BAILANDO = "ETYOccepnA0";
    private static final String OPEN_WINDOWS = "GsRDBrI-A7h";

    /**
     * Set by start(), or on first use by video(); helpers read it for settings, queue and
     * preferences.
     */
    private StreamApplication app;
    private AppDatabase db;
    /**
     * Controller of the MainActivity built by start(); tests pause and resume it so the My Music
     * list shows new rows.
     */
    private ActivityController<MainActivity> main;

    // ------------------------------------------------------------------ Setting tab

    @Test
    public void powerSavingAndWifiOnlyAreKeptInSettingTable() {
        start();
        View setting = tab(2, FragmentSetting.class).getView();
        CheckBox power = setting.findViewById(R.id.checkbox_power_saving);
        CheckBox wifi = setting.findViewById(R.id.checkbox_wifi);
        // The power box starts from whatever is stored, so the expected value after one click is
        // the opposite of its start. Wi-Fi is asserted ON after one click, so the test expects it
        // to start off.
        boolean powerBefore = power.isChecked();

        power.performClick();
        wifi.performClick();

        Setting stored = db.getSetting();
        assertEquals(powerBefore ? Constants.OF_SETTING : Constants.ON_SETTING, stored.getPowerSave());
        assertEquals(Constants.ON_SETTING, stored.getOnlyWifi());
        // The app's in-memory setting changes too, not only the table.
        assertEquals(Constants.ON_SETTING, app.getmSetting().getOnlyWifi());
        // A second click turns Wi-Fi back off in the table.
        wifi.performClick();
        assertEquals(Constants.OF_SETTING, db.getSetting().getOnlyWifi());
    }

    @Test
    public void sleepTimerPausesThePlayerAfterTheChosenMinutes() {
        // One recent row lets playFirstRecent start real playback, so a MusicService exists for
        // the timer to pause.
        Video video = video(NIGHT_SHIFT, "Dex Rivera - Night Shift");
        recent(video, 1);
        start();
        MusicService service = playFirstRecent(NIGHT_SHIFT);
        View setting = tab(2, FragmentSetting.class).getView();

        setting.findViewById(R.id.btn_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekArc) dialog.findViewById(R.id.seekArc)).setProgress(1);
        // Progress counts minutes: 1 stores 60000 ms in TIMER_SLEEP. TIMER_CURRENT holds the start
        // time, so it is at least the time read just before the click.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.btn_start).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(60000L, prefLong(Utils.TIMER_SLEEP));
        assertTrue(prefLong(Utils.TIMER_CURRENT) >= before);
        // 59 s of main-looper time is short of the 60 s timer, so playback must still be on. 2 s
        // more makes 61 s, which passes it: play-when-ready drops while the state stays at the
        // value waitPlaying waits for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(service.player.getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(service.player.getPlayWhenReady());
        assertEquals(3, service.player.getPlaybackState());
    }

    @Test
    public void playerSizeIsStoredAndResizesTheFloatingPlayer() {
        recent(video(NIGHT_SHIFT, "Dex Rivera - Night Shift"), 1);
        start();
        MusicService service = playFirstRecent(NIGHT_SHIFT);
        // Before any change the width is half the screen and the dialog shows small checked. For
        // example, 1080 px gives 540; choosing big (size 2) later gives 0.8 of it, 864.
        int screen = Utils.getWidthtScreen(service);
        assertEquals((int) (screen * 0.5f), playerWidth(service));

        tab(2, FragmentSetting.class).getView().findViewById(R.id.btn_popup_size).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.btn_p_small)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.btn_p_big)).performClick();
        dialog.findViewById(R.id.btn_p_ok).performClick();

        // The table and the app's copy both hold the new size, and the floating player already
        // running is resized.
        assertFalse(dialog.isShowing());
        assertEquals(2, db.getSetting().getPopupSize());
        assertEquals(2, app.getmSetting().getPopupSize());
        assertEquals((int) (screen * 0.8f), playerWidth(service));
    }

    @Test
    public void shareAppOpensSendChooser() {
        MainActivity activity = start();
        View setting = tab(2, FragmentSetting.class).getView();
        // Clears intents started while the activity was set up, so the next one read is the
        // click's.
        shadowOf(activity).clearNextStartedActivities();

        setting.findViewById(R.id.btn_share_app).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must carry the store details link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
    }

    @Test
    public void rateAppOpensStorePage() {
        MainActivity activity = start();
        View setting = tab(2, FragmentSetting.class).getView();
        shadowOf(activity).clearNextStartedActivities();

        setting.findViewById(R.id.btn_like_app).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), view.getDataString());
    }

    // ------------------------------------------------------------------ My Music tab

    @Test
    public void favouritesAndPlaylistsListedWithCoversAndCounts() {
        // Seeding runs before start(), so the My Music tab loads these rows when it is built.
        Host.app();
        db = StreamApplication.getInstance().getAppDatabase();
        db.insertVideo("table_videos_favorites", video(NIGHT_SHIFT, "Dex Rivera - Night Shift"));
        db.insertVideo("table_videos_favorites", video(LASER_HEART, "Kairo Pulse - Laser Heart"));
        String road = roadTrip();
        start();

        ListView list = myMusicList();
        MyMusicAdapter adapter = myMusicAdapter(list);
        assertEquals(2, adapter.getCount());
        // Each row's cover is its last inserted video: Laser Heart for favourites and Open Windows
        // for Road trip.
        assertRow(list, 0, "Favorite", "2 videos", LASER_HEART);
        assertRow(list, 1, "Road trip", "3 videos", OPEN_WINDOWS);
        // Favourites sit at position 0 and the stored playlist follows at 1.
        assertEquals(road, adapter.getPlayLists().get(1).getIdPlaylist());
    }

    @Test
    public void playlistOpensMyPlaylistActivityAndPlaysAVideo() {
        MyPlaylistActivity activity = openRoadTrip();
        TextView label = activity.findViewById(R.id.v_label_playlist);
        assertEquals("Road trip", label.getText().toString());
        ListView list = activity.findViewById(R.id.l_videos);
        assertEquals(3, list.getAdapter().getCount());

        // Rows keep insertion order, so row 1 of Road trip is Bailando. Playing it also puts it at
        // the head of the recent table.
        row(list, 1).findViewById(R.id.view_main).performClick();

        waitPlaying(BAILANDO);
        assertEquals(BAILANDO, app.getVideoPlaying().getIdVideo());
        assertEquals(BAILANDO, db.queryAllVideosRecent("table_videos_recent").get(0).getIdVideo());
    }

    @Test
    public void myPlaylistPlaysAll() {
        MyPlaylistActivity activity = openRoadTrip();

        activity.findViewById(R.id.btn_play_all).performClick();

        waitPlaying(LASER_HEART);
        // Play all queues the whole playlist in stored order and starts with its first video,
        // Laser Heart.
        assertEquals(Host.ids(db.queryAllVideoPlaylist(roadTripId())), Host.ids(app.getVideosQuenue()));
    }

    @Test
    public void myPlaylistRemovesAVideoThroughOptionsPanel() {
        MyPlaylistActivity activity = openRoadTrip();
        ListView list = activity.findViewById(R.id.l_videos);

        // The settings icon opens that row's options panel. Its delete button is looked up on the
        // activity, not on the row.
        row(list, 0).findViewById(R.id.icon_setting).performClick();
        activity.findViewById(R.id.btn_delete).performClick();

        DetailPlaylistAdapter adapter = (DetailPlaylistAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(2, db.queryAllVideoPlaylist(roadTripId()).size());
        // Row 0 was Laser Heart, so both the adapter and the table drop to two rows without it.
        assertFalse(Host.ids(db.queryAllVideoPlaylist(roadTripId())).contains(LASER_HEART));
    }

    @Test
    public void createPlaylistFromOptionsPanelAddsItWithTheVideo() {
        recent(video(NIGHT_SHIFT, "Dex Rivera - Night Shift"), 1);
        start();
        View myMusic = tab(3, FragmentMyMusic.class).getView();
        // The options panel of a recent strip item offers add-to-playlist. That opens the picker
        // dialog which createInDialog drives.
        recentItem(myMusic, 0).findViewById(R.id.icon_setting).performClick();
        myMusic.findViewById(R.id.btn_add_playlist).performClick();

        String id = createInDialog("Workout");

        assertEquals("Workout", db.queryLastPlaylist().getName());
        assertEquals(id, db.queryLastPlaylist().getIdPlaylist());
        assertEquals(Host.ids(db.queryAllVideoPlaylist(id)).toString(), "[" + NIGHT_SHIFT + "]");
        // Pausing and resuming MainActivity makes the My Music list show the new playlist. Its
        // single video gives the singular "1 video" and also serves as its cover.
        main.pause().resume();
        assertRow(myMusicList(), 1, "Workout", "1 video", NIGHT_SHIFT);
    }

    @Test
    public void renamePlaylistThroughItsMenu() {
        Host.app();
        db = StreamApplication.getInstance().getAppDatabase();
        String road = roadTrip();
        start();
        ListView list = myMusicList();

        // Row 1 is the Road trip playlist; favourites take row 0.
        PopupWindow menu = rowMenu(list, 1);
        // Rename shows for a playlist; the favourites row hides it (see
        // emptyFavouritesThroughItsMenu).
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.btn_rename).getVisibility());
        menu.getContentView().findViewById(R.id.btn_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rename dialog shows the current name as a hint, not as text, so the field is filled
        // before create.
        assertEquals("Road trip", ((EditText) dialog.findViewById(R.id.input_name)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.input_name)).setText("Summer");
        dialog.findViewById(R.id.btn_create).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Summer", db.queryAllPlaylist().get(0).getName());
        // Rename keeps the playlist id, and the adapter's own Playlist object takes the new name.
        assertEquals(road, db.queryAllPlaylist().get(0).getIdPlaylist());
        assertEquals("Summer", myMusicAdapter(list).getPlayLists().get(1).getName());
    }

    @Test
    public void deletePlaylistThroughItsMenu() {
        Host.app();
        db = StreamApplication.getInstance().getAppDatabase();
        roadTrip();
        start();
        ListView list = myMusicList();

        rowMenu(list, 1).getContentView().findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.info_delete_pll),
                ((TextView) dialog.findViewById(R.id.t_label)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();

        // Deleting the only playlist leaves just the favourites row.
        assertTrue(db.queryAllPlaylist().isEmpty());
        assertEquals(1, myMusicAdapter(list).getCount());
    }

    @Test
    public void emptyFavouritesThroughItsMenu() {
        Host.app();
        db = StreamApplication.getInstance().getAppDatabase();
        db.insertVideo("table_videos_favorites", video(NIGHT_SHIFT, "Dex Rivera - Night Shift"));
        start();
        ListView list = myMusicList();

        PopupWindow menu = rowMenu(list, 0);
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.btn_rename).getVisibility());
        menu.getContentView().findViewById(R.id.btn_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.info_delete_fa),
                ((TextView) dialog.findViewById(R.id.t_label)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();

        // Emptying favourites keeps its row, with a count of "0 video" and no cover video.
        assertTrue(db.queryAllVideos("table_videos_favorites").isEmpty());
        assertEquals(1, myMusicAdapter(list).getCount());
        assertRow(list, 0, "Favorite", "0 video", null);
    }

    @Test
    public void playOnFavouritesOrAPlaylistEmptiedMeanwhileQueuesNothing() {
        Host.app();
        db = StreamApplication.getInstance().getAppDatabase();
        db.insertVideo("table_videos_favorites", video(NIGHT_SHIFT, "Dex Rivera - Night Shift"));
        String road = roadTrip();
        start();
        ListView list = myMusicList();
        // Emptied while the rows still show their covers, as the floating player's like button does.
        db.removeRow(NIGHT_SHIFT, "table_videos_favorites");
        db.removePlayList(road, "table_videos_playlist");

        // Both menus still offer play over the stale rows. The test expects play to queue nothing
        // and set no next id.
        rowMenu(list, 0).getContentView().findViewById(R.id.btn_play).performClick();
        rowMenu(list, 1).getContentView().findViewById(R.id.btn_play).performClick();
        assertTrue(app.getVideosQuenue().isEmpty());
        assertNull(app.getIdVideoNext());
    }

    @Test
    public void recentStripShowsTwoNewestPlaysOneAndOpensRecentActivity() {
        Host.app();
        // Orders 1, 2 and 3 become keys ending in 1, 2 and 3. The strip shows the two largest,
        // Bailando then Laser Heart, and leaves Night Shift out.
        recent(video(NIGHT_SHIFT, "Dex Rivera - Night Shift"), 1);
        recent(video(LASER_HEART, "Kairo Pulse - Laser Heart"), 2);
        recent(video(BAILANDO, "Marisol Vega - Bailando Sola"), 3);
        MainActivity activity = start();
        View myMusic = tab(3, FragmentMyMusic.class).getView();
        ViewGroup strip = myMusic.findViewById(R.id.view_recent);

        assertEquals(2, strip.getChildCount());
        assertEquals("Marisol Vega - Bailando Sola", label(recentItem(myMusic, 0)));
        assertEquals("Kairo Pulse - Laser Heart", label(recentItem(myMusic, 1)));
        // Tapping the second strip item plays that video directly.
        recentItem(myMusic, 1).findViewById(R.id.view_main).performClick();
        waitPlaying(LASER_HEART);

        shadowOf(activity).clearNextStartedActivities();
        // More opens RecentActivity, checked by the class name of the started intent.
        myMusic.findViewById(R.id.btn_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recentActivityPlaysATappedRow() {
        RecentActivity activity = openRecent();
        ListView list = activity.findViewById(R.id.l_videos);
        // RecentActivity lists all three rows, largest key first.
        assertEquals("[" + BAILANDO + ", " + LASER_HEART + ", " + NIGHT_SHIFT + "]",
                Host.ids(((RecentAdapter) list.getAdapter()).getlVideos()).toString());

        row(list, 2).findViewById(R.id.view_main).performClick();

        waitPlaying(NIGHT_SHIFT);
        // Once Night Shift plays it moves to the top of the list.
        assertEquals(NIGHT_SHIFT, ((RecentAdapter) list.getAdapter()).getlVideos().get(0).getIdVideo());
    }

    @Test
    public void recentActivityPlaysAll() {
        RecentActivity activity = openRecent();

        activity.findViewById(R.id.btn_play_all).performClick();

        // Play all starts from the top row and queues every recent video in the shown order.
        waitPlaying(BAILANDO);
        assertEquals("[" + BAILANDO + ", " + LASER_HEART + ", " + NIGHT_SHIFT + "]",
                Host.ids(app.getVideosQuenue()).toString());
    }

    @Test
    public void aStreamThatCannotBeFetchedIsAskedForTwiceOnly() {
        // Night Shift and Bailando are recent, and openRoadTrip adds the playlist. Each entry
        // point (playlist row, recent strip item, RecentActivity row) must request a failing
        // stream exactly twice.
        Host.app();
        db = StreamApplication.getInstance().getAppDatabase();
        recent(video(NIGHT_SHIFT, "Dex Rivera - Night Shift"), 1);
        recent(video(BAILANDO, "Marisol Vega - Bailando Sola"), 2);
        MyPlaylistActivity playlist = openRoadTrip();
        ListView songs = playlist.findViewById(R.id.l_videos);
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> row(songs, 0).findViewById(R.id.view_main).performClick()));

        View myMusic = tab(3, FragmentMyMusic.class).getView();
        // After the failed play the test does not fix which strip slot holds Bailando, so the item
        // is chosen by its label.
        View bailando = recentItem(myMusic, label(recentItem(myMusic, 0)).startsWith("Marisol") ? 0 : 1);
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> bailando.findViewById(R.id.view_main).performClick()));

        shadowOf(main.get()).clearNextStartedActivities();
        myMusic.findViewById(R.id.btn_more).performClick();
        // RecentActivity is built from the intent that More started on the same MainActivity.
        RecentActivity recents = Robolectric.buildActivity(RecentActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ListView list = recents.findViewById(R.id.l_videos);
        // The Night Shift row is found by its id for the same reason.
        int nightShift = Host.ids(((RecentAdapter) list.getAdapter()).getlVideos()).indexOf(NIGHT_SHIFT);
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> row(list, nightShift).findViewById(R.id.view_main).performClick()));
    }

    @Test
    public void recentActivityDeletesARow() {
        RecentActivity activity = openRecent();
        ListView list = activity.findViewById(R.id.l_videos);

        row(list, 1).findViewById(R.id.icon_setting).performClick();
        activity.findViewById(R.id.btn_delete).performClick();

        assertEquals("[" + BAILANDO + ", " + NIGHT_SHIFT + "]",
                Host.ids(((RecentAdapter) list.getAdapter()).getlVideos()).toString());
        assertEquals("[" + BAILANDO + ", " + NIGHT_SHIFT + "]",
                Host.ids(db.queryAllVideosRecent("table_videos_recent")).toString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void firstStartShowsTheSettingsAsStored() {
        // On a fresh start the check boxes mirror the stored table, and the app's in-memory
        // setting matches it.
        start();
        View setting = tab(2, FragmentSetting.class).getView();
        Setting stored = db.getSetting();

        assertEquals(stored.getOnlyWifi() == Constants.ON_SETTING,
                ((CheckBox) setting.findViewById(R.id.checkbox_wifi)).isChecked());
        assertEquals(stored.getPowerSave() == Constants.ON_SETTING,
                ((CheckBox) setting.findViewById(R.id.checkbox_power_saving)).isChecked());
        assertEquals(stored.getOnlyWifi(), app.getmSetting().getOnlyWifi());
    }

    @Test
    public void createPlaylistRefusesEmptyOrUsedNameAndNeverTakesFavouritesId() {
        recent(video(NIGHT_SHIFT, "Dex Rivera - Night Shift"), 1);
        // A playlist named Road trip already exists, so reusing that name must be refused.
        db.insertPlaylist("Road trip", "1500000000000");
        start();
        View myMusic = tab(3, FragmentMyMusic.class).getView();
        recentItem(myMusic, 0).findViewById(R.id.icon_setting).performClick();
        myMusic.findViewById(R.id.btn_add_playlist).performClick();
        // The picker's create button opens the name dialog that the loop below works on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_create).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.input_name);

        // A blank-only name and a taken name each raise info_name_erros, keep the dialog open and
        // add no playlist. The toast is reset each pass so the check sees that pass's toast.
        for (String refused : new String[]{"   ", "Road trip"}) {
            ShadowToast.reset();
            name.setText(refused);
            create.findViewById(R.id.btn_create).performClick();
            assertEquals(app.getString(R.string.info_name_erros), ShadowToast.getTextOfLatestToast());
            assertTrue(create.isShowing());
            assertEquals(1, db.queryAllPlaylist().size());
        }
        name.setText("Workout");
        create.findViewById(R.id.btn_create).performClick();
        String id = db.queryLastPlaylist().getIdPlaylist();
        // The new id is all digits and differs from the favourites id. Creating from a recent item
        // leaves favourites empty.
        assertNotEquals(Constants.ID_PLAYLIST_FAVORITE, id);
        assertTrue(id.matches("\\d+"));
        assertTrue(db.queryAllVideos("table_videos_favorites").isEmpty());
    }

    @Test
    public void sleepTimerNeedsMinutesAndAServiceToRun() {
        start();
        View setting = tab(2, FragmentSetting.class).getView();
        setting.findViewById(R.id.btn_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // With progress still 0, start does nothing: the dialog stays open and no timer is stored.
        dialog.findViewById(R.id.btn_start).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(0L, prefLong(Utils.TIMER_SLEEP));

        ((SeekArc) dialog.findViewById(R.id.seekArc)).setProgress(5);
        dialog.findViewById(R.id.btn_start).performClick();
        assertFalse(dialog.isShowing());
        // 5 minutes store 300000 ms and the dialog closes, even though nothing has played and no
        // service exists.
        assertEquals(5 * 60000L, prefLong(Utils.TIMER_SLEEP));
        assertNull(app.getPlayService());
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity start() {
        // Reassigns app and db, then builds MainActivity through setup(). Idling the main looper
        // lets work posted during setup finish before tests read the views.
        app = Host.app();
        db = app.getAppDatabase();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private <T extends Fragment> T tab(int position, Class<T> type) {
        ((ViewPager) main.get().findViewById(R.id.view_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private Video video(String id, String name) {
        // Seeding helpers can run before start(), so the app and database are fetched here on
        // first use.
        if (app == null) {
            app = Host.app();
            db = app.getAppDatabase();
        }
        // The thumbnail URL is built from the stream.server system property. The artist part is
        // the name up to " - ": "Dex Rivera - Night Shift" gives "Dex Rivera". A name without " -
        // " makes indexOf return -1 and substring throw.
        return new Video(id, System.getProperty("stream.server") + "/thumb/" + id + ".png", name,
                name.substring(0, name.indexOf(" - ")), 10, "Music");
    }

    private void recent(Video video, long order) {
        // The key is a fixed base plus order, e.g. order 2 gives "1500000000002". Tests pass
        // larger orders for rows they expect nearer the top.
        db.insertVideoRecent("table_videos_recent", video, String.valueOf(1500000000000L + order));
    }

    private String roadTripId() {
        // A fixed id, so tests can query the playlist without keeping the value roadTrip()
        // returned.
        return "1500000000001";
    }

    /** A playlist "Road trip" with three videos, stored as the app stores them. */
    private String roadTrip() {
        // Videos go in as Laser Heart, Bailando, Open Windows; row positions, play all and the
        // cover check depend on this order.
        String id = roadTripId();
        db.insertPlaylist("Road trip", id);
        db.insertVideoPlaylist("table_videos_playlist", video(LASER_HEART, "Kairo Pulse - Laser Heart"), id);
        db.insertVideoPlaylist("table_videos_playlist", video(BAILANDO, "Marisol Vega - Bailando Sola"), id);
        db.insertVideoPlaylist("table_videos_playlist", video(OPEN_WINDOWS, "Skye Hartley - Open Windows"), id);
        return id;
    }

    private MyPlaylistActivity openRoadTrip() {
        // Seeds Road trip before start() so My Music lists it at row 1. The tap must start
        // MyPlaylistActivity with the playlist id in the VIDEO_PLAYLIST extra.
        Host.app();
        db = StreamApplication.getInstance().getAppDatabase();
        roadTrip();
        MainActivity activity = start();
        ListView list = myMusicList();
        shadowOf(activity).clearNextStartedActivities();
        row(list, 1).findViewById(R.id.view_row_main).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlaylistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(roadTripId(), next.getStringExtra(Constants.VIDEO_PLAYLIST));
        // Robolectric records started activities without launching them, so the screen is built
        // from the captured intent.
        return Robolectric.buildActivity(MyPlaylistActivity.class, next).setup().get();
    }

    private RecentActivity openRecent() {
        // Three recent rows with rising orders, so RecentActivity lists Bailando, Laser Heart,
        // Night Shift.
        recent(video(NIGHT_SHIFT, "Dex Rivera - Night Shift"), 1);
        recent(video(LASER_HEART, "Kairo Pulse - Laser Heart"), 2);
        recent(video(BAILANDO, "Marisol Vega - Bailando Sola"), 3);
        MainActivity activity = start();
        View myMusic = tab(3, FragmentMyMusic.class).getView();
        shadowOf(activity).clearNextStartedActivities();
        myMusic.findViewById(R.id.btn_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(RecentActivity.class, next).setup().get();
    }

    private MusicService playFirstRecent(String id) {
        // Taps the first recent strip item and blocks until that video plays. It returns the
        // service whose player the test then inspects.
        View myMusic = tab(3, FragmentMyMusic.class).getView();
        recentItem(myMusic, 0).findViewById(R.id.view_main).performClick();
        return waitPlaying(id);
    }

    private MusicService waitPlaying(String id) {
        // Waits until the app's next id is this video, and the player is in the awaited state with
        // play-when-ready on. On timeout the error is rethrown with the next id and the player
        // state, to show how far playback got.
        MusicService service = Host.playService();
        try {
            Host.idleUntil("playing " + id, () -> id.equals(app.getIdVideoNext()) && service.player != null
                    && service.player.getPlaybackState() == 3 && service.player.getPlayWhenReady());
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": next " + app.getIdVideoNext() + " player "
                    + (service.player == null ? "none" : service.player.getPlaybackState() + " "
                    + service.player.getPlayWhenReady()), e);
        }
        return service;
    }

    private ListView myMusicList() {
        return tab(3, FragmentMyMusic.class).getView().findViewById(R.id.l_videos);
    }

    private static MyMusicAdapter myMusicAdapter(ListView list) {
        // When a list has header views, ListView wraps its adapter in a HeaderViewListAdapter, so
        // the MyMusicAdapter is unwrapped first.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (MyMusicAdapter) adapter;
    }

    /** The row view of an adapter position, as the list shows it (headers skipped). */
    private static View row(ListView list, int position) {
        // Measuring and laying out at 1080 by 4000 px makes the list create its children. The
        // child index adds the headers and subtracts the first visible position: one header,
        // position 1 and first visible 0 give child 2. A row outside the laid-out area fails the
        // assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    private static PopupWindow rowMenu(ListView list, int position) {
        row(list, position).findViewById(R.id.icon_setting).performClick();
        // The menu is a PopupWindow. It is read back as the latest one recorded for the
        // application and must be showing.
        PopupWindow popup = shadowOf((android.app.Application) StreamApplication.getInstance()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private void assertRow(ListView list, int position, String name, String count, String coverId) {
        View row = row(list, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.t_label)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.t_total)).getText().toString());
        // The cover is checked on the adapter's Playlist, where null means no cover video.
        Playlist playlist = myMusicAdapter(list).getPlayLists().get(position);
        assertEquals(coverId, playlist.getVideo() == null ? null : playlist.getVideo().getIdVideo());
    }

    private static ItemRecentView recentItem(View myMusic, int index) {
        // The strip's children are ItemRecentView instances in display order.
        return (ItemRecentView) ((ViewGroup) myMusic.findViewById(R.id.view_recent)).getChildAt(index);
    }

    private static String label(View item) {
        return ((TextView) item.findViewById(R.id.t_label)).getText().toString();
    }

    /** In the open "add to playlist" dialog: create, type the name, create; returns the new id. */
    private String createInDialog(String name) {
        // The first create click, on the picker, opens a second dialog; getLatestDialog then
        // returns that name dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_create).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input_name)).setText(name);
        create.findViewById(R.id.btn_create).performClick();
        assertFalse(create.isShowing());
        // The id is read back as the last stored playlist.
        return db.queryLastPlaylist().getIdPlaylist();
    }

    private static int playerWidth(MusicService service) {
        // The width comes from the floating view's WindowManager layout params, which the size
        // setting changes.
        return ((WindowManager.LayoutParams) service.floatPlayerView.getLayoutParams()).width;
    }

    /** A value the sleep timer keeps in the app's preferences (0 when absent). */
    private long prefLong(String key) {
        // Reads the stream_music preferences file.
        return app.getSharedPreferences("stream_music", Context.MODE_PRIVATE).getLong(key, 0);
    }

}
