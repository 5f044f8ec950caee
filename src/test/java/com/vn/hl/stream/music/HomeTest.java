/*
 * Robolectric tests that launch MainActivity and check its Home screen against the server whose
 * address the "stream.server" system property gives. They cover how the country is chosen, what
 * the hot carousel, genre row and paged chart show, and which intents their taps start. They also
 * cover the offline dialog and reload, Back on the player and on Home, and the main tab strip.
 * Loads finish asynchronously, so the helpers wait with Host.idleUntil until an adapter is set
 * before reading it. startHome waits for all three Home adapters; chart and hotVideos each wait
 * only for their own.
 */
package com.vn.hl.stream.music;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.astuetz.PagerSlidingTabStripCustum;
import com.ms.dt.top.music.widget.NonSwipeableViewPager;
import com.vn.hl.stream.music.adapter.GenresAdapter;
import com.vn.hl.stream.music.adapter.HotsVideoAdapter;
import com.vn.hl.stream.music.adapter.TopchartHomeAdapter;
import com.vn.hl.stream.music.data.Genres;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.fragment.FragmentNews;
import com.vn.hl.stream.music.utils.JsonUtils;
import com.vn.hl.stream.music.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home (FragmentHome inside MainActivity): the country, the hot-video carousel, the genre row, the
 * chart with its pages and country tabs; what opens from it; offline; Back and the main tab strip.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application from Host.app(); tests read and write its country preference, play queue,
     * video cache and play service through it.
     */
    private StreamApplication app;
    /**
     * Shadow of the telephony manager; tests change its SIM state and SIM country to steer which
     * source decides the country.
     */
    private ShadowTelephonyManager phone;

    @Before
    public void start() {
        app = Host.app();
        // No SIM: the country comes from the geo-IP stand-in ("VN") unless a test says otherwise.
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // With the SIM absent, the SIM branch of the country choice is skipped unless a test makes
        // it ready again.
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        phone.setNetworkCountryIso("");
    }

    // ------------------------------------------------------------------ Home tab

    @Test
    public void countryIsTheSavedOneElseSimElseGeoIpElseLocale() {
        // A ready SIM reporting "ca" gives the SIM branch a country, so the next check proves a
        // saved "gb" still takes precedence over it.
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimCountryIso("ca");

        // A saved country wins over the SIM, and stays saved.
        Utils.putCountrySharePrefer(app, "gb");
        // The first hot video's id is the one the server gives for the saved country, showing Home
        // loaded with "gb" and not "ca".
        assertEquals("HAPLIVbZY_f", hotVideos(startHome()).get(0).getIdVideo());
        assertEquals("gb", Utils.getCountrySharePrefer(app));

        // None saved: the SIM's country, then saved.
        Utils.putCountrySharePrefer(app, null);
        // With the preference cleared, Home falls back to the SIM's "ca"; its carousel has 8
        // videos where the default country's has 15, so the list really came from another country.
        List<Video> canada = hotVideos(startHome());
        assertEquals(8, canada.size());
        assertEquals("H9OeCdTYQFh", canada.get(0).getIdVideo());
        assertEquals("ca", Utils.getCountrySharePrefer(app));

        // No SIM: the geo-IP answer.
        Utils.putCountrySharePrefer(app, null);
        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("BevRC34zXBi", hotVideos(startHome()).get(0).getIdVideo());
        // Once the SIM is absent again, the geo-IP answer is used and saved as
        // StandInServer.COUNTRY.
        assertEquals(StandInServer.COUNTRY, Utils.getCountrySharePrefer(app));

        // No SIM and no geo-IP answer (its host unreachable): the locale's country.
        Utils.putCountrySharePrefer(app, null);
        // The original property and locale are kept so the finally block can put them back for the
        // tests that follow in the same JVM.
        String server = System.getProperty("stream.server");
        Locale locale = Locale.getDefault();
        try {
            // Appending "/unreachable" to the server address makes the geo-IP request fail,
            // leaving the default locale to decide.
            System.setProperty("stream.server", server + "/unreachable");
            Locale.setDefault(new Locale("ko", "KR"));
            // Built without startHome, since only the saved country matters here and the Home
            // content need not load from the changed address.
            Robolectric.buildActivity(MainActivity.class).setup();
            Host.idleUntil("the country", () -> Utils.getCountrySharePrefer(app) != null);
            // The locale branch saves the country in upper case ("KR"), unlike the lower-case SIM
            // code saved earlier.
            assertEquals("KR", Utils.getCountrySharePrefer(app));
        } finally {
            System.setProperty("stream.server", server);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void hotCarouselShowsTheCountrysVideos() {
        MainActivity main = startHome();
        // The carousel is a ViewPager that happens to use the id recycler_view.
        ViewPager carousel = main.findViewById(R.id.recycler_view);
        List<Video> hots = hotVideos(main);
        assertEquals(15, hots.size());
        assertEquals("Ella Brightwater - Blue Lantern", hots.get(0).getName());
        assertEquals(0, carousel.getCurrentItem());
        // pageTitled only finds pages the pager has actually created, so this checks the first
        // video's page is laid out and labelled with its name.
        assertEquals(hots.get(0).getName(), pageTitled(carousel, hots.get(0).getName())
                .<TextView>findViewById(R.id.t_name_album).getText().toString());
    }

    @Test
    public void genreRowListsTheGenresAndOpensOne() {
        MainActivity main = startHome();
        RecyclerView row = main.findViewById(R.id.view_genres);
        GenresAdapter genres = (GenresAdapter) row.getAdapter();
        // Eight genres are listed; position 1 is Rock, compared after trim because parsed genre
        // names keep a trailing space.
        assertEquals(8, genres.getItemCount());
        assertEquals("Rock", genres.getItem(1).getName().trim());

        // findViewHolderForAdapterPosition returns null for a position not laid out, hence the
        // explicit not-null check before clicking.
        RecyclerView.ViewHolder rock = row.findViewHolderForAdapterPosition(1);
        assertNotNull("the Rock tile laid out", rock);
        rock.itemView.findViewById(R.id.view_root).performClick();
        Intent intent = Host.nextStarted(main, DetailGenresActivity.class);
        // The "id_video" extra carries the genre's id here, not a video id.
        assertEquals("UCzg-bIjWRTMDbp18-5p6YWO", intent.getStringExtra("id_video"));
        // The name is passed as parsed, trailing space included.
        assertEquals("Rock ", intent.getStringExtra(Constants.VIDEO_NAME));
        assertEquals(genres.getItem(1).getSrc(), intent.getStringExtra(Constants.VIDEO_SRC));
    }

    @Test
    public void aGenreTitleWithoutAHyphenIsSkipped() {
        // Template for one genre entry with only the fields the parser reads: id, title and the
        // high thumbnail url.
        String entry = "{\"id\":\"%s\",\"snippet\":{\"title\":\"%s\",\"thumbnails\":{\"high\":{\"url\":\"u\"}}}}";
        // "Blues" has no hyphen and is dropped; "Soul - Topic" is kept as the text before its
        // hyphen, "Soul " with its space.
        List<Genres> genres = JsonUtils.parseGenres("[" + String.format(entry, "a", "Blues") + ","
                + String.format(entry, "b", "Soul - Topic") + "]");
        assertEquals(1, genres.size());
        assertEquals("Soul ", genres.get(0).getName());
    }

    @Test
    public void chartShowsTwoVideosPerRowAndPagesOnAtTheEnd() {
        MainActivity main = startHome();
        ListView list = main.findViewById(R.id.l_videos);
        TopchartHomeAdapter chart = chart(list);
        // The first page holds 50 videos shown two per row, so 50 / 2 = 25 rows.
        assertEquals(50, chart.getlVideos().size());
        assertEquals(25, chart.getCount());
        assertEquals("Srx8ObHR8bT", chart.getItem(0).getIdVideo());

        // Releasing at the list end requests the next page; it adds 10 videos, giving 60 videos
        // and 30 rows.
        Host.releaseAtListEnd(list);
        Host.idleUntil("the second page", () -> chart.getlVideos().size() == 60);
        assertEquals(30, chart.getCount());
        // Counting distinct ids checks that the new page was appended once and did not repeat the
        // first page.
        assertEquals(60, chart.getlVideos().stream().map(Video::getIdVideo).distinct().count());

        // The last page gave no token: pulling again loads nothing.
        Host.releaseAtListEnd(list);
        // With no next-page token the footer is removed instead of a load starting, so the count
        // stays at 60.
        Host.idleUntil("the footer to go", () -> list.getFooterViewsCount() == 0);
        assertEquals(60, chart.getlVideos().size());
    }

    @Test
    public void anotherCountryTabReloadsTheChartBehindALoadingDialog() {
        MainActivity main = startHome();
        TopchartHomeAdapter chart = chart(main.findViewById(R.id.l_videos));
        PagerSlidingTabStripCustum tabs = main.findViewById(R.id.tab_slide);
        // The strip's first child holds the country tabs; tab 1 is Vietnam.
        TextView vietnam = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals("VIETNAM", vietnam.getText().toString());

        vietnam.performClick();
        // The latest dialog is the loading one, recognised by its progress view.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.progress));
        // The chart has switched once its first item is the Vietnam chart's first video; by then
        // the loading dialog must be gone.
        Host.idleUntil("the Vietnam chart", () -> "BevRC34zXBi".equals(chart.getItem(0).getIdVideo()));
        assertEquals(15, chart.getlVideos().size());
        assertFalse(loading.isShowing());

        // The odd 15th video has a row of its own, its second half hidden until the row is reused.
        Video last = chart.getlVideos().get(14);
        // Fifteen videos fill ceil(15 / 2) = 8 rows, so row 7 holds only video 14 in its first
        // half.
        assertEquals(8, chart.getCount());
        View row = chart.getView(7, null, null);
        assertEquals(last.getName(), ((TextView) row.findViewById(R.id.t_label_1)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.view_main_2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.icon_setting_2).getVisibility());
        // The first half's settings icon opens the options, and the add-to-queue button in
        // MainActivity queues that video, so the queue holds just it.
        row.findViewById(R.id.icon_setting_1).performClick();
        main.findViewById(R.id.btn_add_to_quenue).performClick();
        assertEquals(Host.ids(Collections.singletonList(last)), Host.ids(app.getVideosQuenue()));
        // Passing the odd row as convertView for row 0, which has two videos, checks that a reused
        // row shows its second half again.
        assertEquals(View.VISIBLE, chart.getView(0, row, null).findViewById(R.id.view_main_2).getVisibility());

        // The chart's rows, the odd one too, now open the player with that country.
        chart.getView(7, null, null).findViewById(R.id.view_main_1).performClick();
        Intent intent = Host.nextStarted(main, PlayerActivity.class);
        assertEquals(last.getIdVideo(), intent.getStringExtra("id_video"));
        // The player gets the country of the selected tab, "vn" and "Vietnam", not the Home
        // country.
        assertEquals("vn", intent.getStringExtra(Constants.NAME_CODE_COUNTRY));
        assertEquals("Vietnam", intent.getStringExtra(Constants.COUNTRY));
    }

    @Test
    public void aPullWhileAnotherCountryLoadsAddsNoPageTwice() {
        MainActivity main = startHome();
        ListView list = main.findViewById(R.id.l_videos);
        TopchartHomeAdapter chart = chart(list);
        // Clicking the Vietnam tab starts the chart reload that the pull below must not interfere
        // with.
        PagerSlidingTabStripCustum tabs = main.findViewById(R.id.tab_slide);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Pulled at the list end (its loading footer laid out) before the Vietnam chart has come.
        list.setSelection(list.getCount() - 1);
        // Measuring and laying out at the current size applies the selection, so the last row and
        // the loading footer are on screen before the touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point hand the list a release while it sits at its end.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));

        // The app's tasks run in order: once this one has ended, so have the chart loads.
        AsyncTask<Void, Void, Void> mark = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        // Waiting for the marker task instead of a chart condition also catches any extra page
        // load queued before it.
        Host.idleUntil("the chart loads", () -> mark.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("BevRC34zXBi", chart.getItem(0).getIdVideo());
        // Exactly 15 distinct videos and 15 in all show no page of the old chart and no duplicate
        // page was added.
        assertEquals(15, chart.getlVideos().stream().map(Video::getIdVideo).distinct().count());
        assertEquals(15, chart.getlVideos().size());
    }

    @Test
    public void chartOrHotVideoOpensThePlayer() {
        MainActivity main = startHome();
        TopchartHomeAdapter chart = chart(main.findViewById(R.id.l_videos));
        // Row r holds videos 2r and 2r + 1, so the second half of row 1 is video 3.
        Video tapped = chart.getlVideos().get(3);
        chart.getView(1, null, null).findViewById(R.id.view_main_2).performClick();
        Intent intent = Host.nextStarted(main, PlayerActivity.class);
        assertEquals(tapped.getIdVideo(), intent.getStringExtra("id_video"));
        assertEquals(tapped.getName(), intent.getStringExtra(Constants.VIDEO_NAME));
        // VIDEO_INDEX is the video's position in the full list, 3, not its row.
        assertEquals(3, intent.getIntExtra(Constants.VIDEO_INDEX, -1));
        // A chart row passes the chart's own country, "United States" / "us", while the carousel
        // below passes the Home country.
        assertEquals("United States", intent.getStringExtra(Constants.COUNTRY));
        assertEquals("us", intent.getStringExtra(Constants.NAME_CODE_COUNTRY));
        // The first chart page has a next-page token, so the player receives a non-empty one.
        assertFalse(intent.getStringExtra(Constants.NAME_TOKEN).isEmpty());
        // The player reads the list from the application cache, which must be the very chart list
        // and not a copy.
        assertSame(chart.getlVideos(), app.getCacheVideos());

        ViewPager carousel = main.findViewById(R.id.recycler_view);
        List<Video> hots = hotVideos(main);
        pageTitled(carousel, hots.get(0).getName()).performClick();
        intent = Host.nextStarted(main, PlayerActivity.class);
        assertEquals(hots.get(0).getIdVideo(), intent.getStringExtra("id_video"));
        assertEquals(0, intent.getIntExtra(Constants.VIDEO_INDEX, -1));
        assertEquals("Vietnam", intent.getStringExtra(Constants.COUNTRY));
        assertEquals(StandInServer.COUNTRY, intent.getStringExtra(Constants.NAME_CODE_COUNTRY));
        // A carousel tap replaces the cache with the carousel's own list.
        assertSame(hots, app.getCacheVideos());
    }

    @Test
    public void newsCarouselShowsItsVideosAgainWhenItsViewIsRebuilt() {
        Host.app();
        // A bare FragmentActivity hosts FragmentNews alone, so only that fragment's own loading is
        // involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentNews news = FragmentNews.instance("US");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        ViewPager first = news.getView().findViewById(R.id.recycler_view);
        // The adapter is set only after the news videos arrive.
        Host.idleUntil("the news carousel", () -> first.getAdapter() != null);
        HotsVideoAdapter hots = (HotsVideoAdapter) first.getAdapter();

        // Its view dropped and made again, as when the fragment comes back from the back stack.
        activity.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        ViewPager carousel = news.getView().findViewById(R.id.recycler_view);
        // The reload is over when the progress view becomes GONE.
        Host.idleUntil("the reload", () -> news.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
        // The new pager must get back the same adapter instance, still holding videos.
        assertSame(hots, carousel.getAdapter());
        assertFalse(hots.getVideos().isEmpty());
    }

    // ------------------------------------------------------------------ offline

    @Test
    public void offlineHomeShowsTheNoNetworkDialogWhoseOkOpensWifiSettings() {
        // A null active network makes the app see the phone as offline.
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The no-network dialog is told apart from the loading dialog by having OK and no progress
        // view.
        Dialog dialog = noNetworkDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // OK dismisses the dialog and starts the Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // An always-true condition only runs the pending work once; afterwards the chart still has
        // no adapter, so nothing loaded offline.
        Host.idleUntil("a while", () -> true);
        assertNull(((ListView) main.findViewById(R.id.l_videos)).getAdapter());
    }

    @Test
    public void homeLoadsWhenTheNetworkReturns() {
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.l_videos);
        // A change that leaves the phone offline reloads nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idleUntil("a while", () -> true);
        assertNull(list.getAdapter());

        // Only once a connected network is reported does the connectivity broadcast make Home load
        // its chart and carousel.
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idleUntil("Home to reload", () -> list.getAdapter() != null);
        assertEquals("Srx8ObHR8bT", chart(list).getItem(0).getIdVideo());
        assertEquals(15, hotVideos(main).size());
    }

    // ------------------------------------------------------------------ MainActivity

    @Test
    public void backOnHomeWithNothingOpenFinishes() {
        MainActivity main = startHome();
        // getNextStartedActivity removes each intent it returns, so this loop drains the start-up
        // screens and the final null check sees only what Back started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start-up permission screens
        }
        main.onBackPressed();
        Host.idleUntil("a while", () -> true);
        assertTrue(main.isFinishing());
        // Finishing from Home with nothing playing leaves the queue empty.
        assertTrue(app.getVideosQuenue().isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingWhilePlayingKeepsTheServicePlaying() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        TopchartHomeAdapter chart = chart(main.findViewById(R.id.l_videos));
        Video tapped = chart.getlVideos().get(0);
        // Tapping the first half of row 0 starts the player intent for video 0.
        chart.getView(0, null, null).findViewById(R.id.view_main_1).performClick();
        // Pausing and stopping MainActivity matches it being covered by the player screen.
        mainController.pause().stop();
        // The play service runs already (started and bound as StreamApplication does on a first
        // play), so the player screen's play goes to it; the screen is only needed for its play,
        // so it is not made visible.
        app.onStartPlayService(tapped.buildIntentServiceNoData(app));
        MusicService service = Host.playService();
        ActivityController<PlayerActivity> playerController =
                Robolectric.buildActivity(PlayerActivity.class, Host.nextStarted(main, PlayerActivity.class)).create();
        playerController.start().postCreate(null).resume();
        // Playback state 3 with the tapped video as the playing one marks the chart video as
        // playing in the service.
        Host.idleUntil("the chart video to play", () -> service.player != null
                && service.player.getPlaybackState() == 3
                && tapped.getIdVideo().equals(app.getVideoPlaying().getIdVideo()));

        // Back from the player to Home, then Back on Home.
        playerController.get().onBackPressed();
        assertTrue(playerController.get().isFinishing());
        playerController.pause().stop().destroy();
        mainController.restart().resume();
        // While MainActivity is still alive after the player closes, the stop-all flag stays
        // false.
        assertFalse(app.isStopAllActivity());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Back on Home sets the stop-all flag as MainActivity finishes.
        assertTrue(app.isStopAllActivity());
        mainController.pause().stop().destroy();

        // After both screens are destroyed the same service must still hold state 3,
        // play-when-ready and the tapped video.
        Host.idleUntil("a while", () -> true);
        assertSame(service, app.getPlayService());
        assertEquals(3, service.player.getPlaybackState());
        assertTrue(service.player.getPlayWhenReady());
        assertEquals(tapped.getIdVideo(), app.getVideoPlaying().getIdVideo());
    }

    @Test
    public void mainTabStripSwitchesTabsAndSwipingDoesNot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagerSlidingTabStrip strip = main.findViewById(R.id.pager_slide);
        NonSwipeableViewPager pager = main.findViewById(R.id.view_pager);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        // The main strip has 4 tabs and starts on page 0.
        assertEquals(4, tabs.getChildCount());
        assertEquals(0, pager.getCurrentItem());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        long now = SystemClock.uptimeMillis();
        // A touch down at (300, 200) is refused by the non-swipeable pager, both as an intercept
        // and as its own touch.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        pager.dispatchTouchEvent(down);
        // Moves at x = 250, 200, ..., 0 make a leftward drag that would page a normal ViewPager;
        // the page stays at 2.
        for (int x = 250; x >= 0; x -= 50) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 0, 200, 0));
        Host.idleUntil("a while", () -> true);
        assertEquals(2, pager.getCurrentItem());

        // Tab clicks still switch pages after the refused swipe.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity as launched, idled until Home's chart, genre row and carousel have loaded. */
    private MainActivity startHome() {
        // setup() runs the activity through create, start and resume, which starts Home's loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.l_videos);
        RecyclerView genres = main.findViewById(R.id.view_genres);
        ViewPager carousel = main.findViewById(R.id.recycler_view);
        // All three adapters are set only after their data has arrived, so tests can read them
        // right away.
        Host.idleUntil("Home to load", () -> list.getAdapter() != null && genres.getAdapter() != null
                && carousel.getAdapter() != null);
        return main;
    }

    private static List<Video> hotVideos(MainActivity main) {
        ViewPager carousel = main.findViewById(R.id.recycler_view);
        Host.idleUntil("the carousel", () -> carousel.getAdapter() != null);
        // The adapter's own list is returned, so tests can compare it by identity with the
        // application cache.
        return ((HotsVideoAdapter) carousel.getAdapter()).getVideos();
    }

    /** The carousel page the pager laid out for the video with that title. */
    private static View pageTitled(ViewPager carousel, String title) {
        // Only the pager's child views, the pages it has laid out, are searched.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            TextView label = carousel.getChildAt(i).findViewById(R.id.t_name_album);
            if (label != null && title.equals(label.getText().toString())) {
                return carousel.getChildAt(i);
            }
        }
        // Throwing AssertionError fails the test with the missing title instead of returning null.
        throw new AssertionError("no carousel page " + title);
    }

    private static TopchartHomeAdapter chart(ListView list) {
        Host.idleUntil("the chart", () -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // Once the list has a footer it wraps the chart adapter in a HeaderViewListAdapter, so the
        // wrapped one is taken out.
        return (TopchartHomeAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }


    private void setOnline(boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Online means an active, connected Wi-Fi network; offline means no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** The shown dialog with the no-network layout (its OK button). */
    private static Dialog noNetworkDialog() {
        // Requiring OK and no progress view excludes the loading dialog, which has a progress
        // view.
        List<Dialog> found = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.btn_ok) != null
                        && d.findViewById(R.id.progress) == null)
                .collect(Collectors.toList());
        assertFalse("a no-network dialog", found.isEmpty());
        // Taking the last match gives the most recently shown no-network dialog.
        return found.get(found.size() - 1);
    }
}
