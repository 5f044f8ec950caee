/*
 * Drives the Search tab of MainActivity under Robolectric and checks its suggestions, history,
 * trending pages, paged video and playlist results, playback, favourites, the Wi-Fi-only rule, a
 * playlist opened in PlaylistActivity, and closing the search. Every test but the parser test
 * starts with openSearchTab, which builds the activity, moves to the second page and keeps the
 * resumed FragmentSearch and its view in fields the other helpers read. press types a keyword and
 * sends ENTER, and enter goes on to resultPage, which finds each result page inside
 * FragmentCategorySearch once its list has an adapter. Each wait hands a condition to
 * Host.idleUntil, and the asserts after it rely on that condition.
 */
package com.vn.hl.stream.music;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.dt.top.music.widget.EditTextBackEvent;
import com.vn.hl.stream.music.adapter.KeyWordAdapter;
import com.vn.hl.stream.music.adapter.TopChartAdapter;
import com.vn.hl.stream.music.adapter.VideoAdapter;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.KeySearch;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.fragment.FragmentCategorySearch;
import com.vn.hl.stream.music.fragment.FragmentSearch;
import com.vn.hl.stream.music.fragment.FragmentSearchAll;
import com.vn.hl.stream.music.fragment.FragmentSearchPlaylist;
import com.vn.hl.stream.music.fragment.TrendsFragment;
import com.vn.hl.stream.music.task.TaskInfoTrack;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingArtistAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Search tab of MainActivity: suggestions, history, trending artists, the result pages, a
 * playlist found by the search (PlaylistActivity), playing a result, and ending the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The application returned by Host.app(), read for its database, settings, playing video and
     * queue; like the fields below it is set by openSearchTab and stays null in the parser test.
     */
    private StreamApplication app;
    /**
     * Kept so a test can pause and resume the activity after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The resumed FragmentSearch; category() looks among its child fragments.
     */
    private FragmentSearch search;
    /**
     * View of the search fragment, so ids looked up from it belong to the Search tab and not to
     * the whole activity.
     */
    private View root;

    @Test
    public void typingListsSuggestionsAndTappingOneSearchesIt() {
        openSearchTab();
        edit().setText("nova");
        ListView list = root.findViewById(R.id.l_keywords);
        // The wait needs both an adapter and at least one row, because item 0 is read next.
        Host.idleUntil("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        assertEquals(View.VISIBLE, root.findViewById(R.id.frame_search).getVisibility());
        KeySearch first = (KeySearch) list.getAdapter().getItem(0);
        assertEquals("Nova Reyes", first.getContent());
        assertFalse(first.isOld());

        // row builds a new view from the adapter instead of taking a child of the list, so the
        // click needs no layout pass.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(View.GONE, root.findViewById(R.id.frame_search).getVisibility());
        assertEquals("Nova Reyes", edit().getText().toString());
        assertTrue(videoTitles(resultAll()).contains("Nova Reyes - Golden Hour"));
    }

    @Test
    public void afterAResumeTappingASuggestionSearchesItAndKeepsTheSuggestionsClosed() {
        openSearchTab();
        edit().setText("nova");
        ListView list = root.findViewById(R.id.l_keywords);
        Host.idleUntil("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The pause and resume round trip comes between the suggestions arriving and the tap, so
        // the tap must still run the search and keep frame_search hidden.
        controller.pause().resume();

        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(videoTitles(resultAll()).contains("Nova Reyes - Golden Hour"));
        assertEquals("Nova Reyes", edit().getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.frame_search).getVisibility());
    }

    @Test
    public void aQueryWithAnAmpersandAsksForTheWholeText() {
        openSearchTab();
        edit().setText("Nova Reyes & Linh");
        ListView list = root.findViewById(R.id.l_keywords);
        // Only an adapter is awaited, not a row, because the expected count here is zero.
        Host.idleUntil("suggestions", () -> list.getAdapter() != null);
        // Nothing is named "Nova Reyes & Linh": no suggestion for only the text before the '&'.
        assertEquals(0, list.getAdapter().getCount());
        press("Nova Reyes & Linh");
        // resultPlaylists returns only once the playlist page has an adapter, so an empty list
        // here means an answer with no rows, not an answer still pending.
        assertEquals(Collections.emptyList(), videoTitles(resultPlaylists()));
    }

    @Test
    public void searchedKeywordIsKeptAndListedInTheHistory() {
        openSearchTab();
        enter("Midnight");
        // The newly searched keyword is expected at index 0 of the stored keywords.
        assertEquals("Midnight", app.getAppDatabase().queryAllKeywords().get(0).getContent());
        root.findViewById(R.id.btn_close).performClick();
        // Waiting until FragmentCategorySearch is gone makes the history list the one on screen
        // before it is read.
        Host.idleUntil("the search to close", () -> category() == null);

        ListView history = root.findViewById(R.id.l_trends);
        KeyWordAdapter rows = (KeyWordAdapter) adapter(history);
        // Two rows: the keyword just searched first, then an older stored entry whose isOld flag
        // is true.
        assertEquals(2, rows.getCount());
        assertEquals("Midnight", ((KeySearch) rows.getItem(0)).getContent());
        assertEquals("Vevo", ((KeySearch) rows.getItem(1)).getContent());
        assertTrue(((KeySearch) rows.getItem(1)).isOld());

        // Position 0 of the list is the trends header.
        history.performItemClick(null, 1, 0);
        assertEquals("Midnight", edit().getText().toString());
        assertTrue(videoTitles(resultAll()).contains("Nova Reyes - Midnight Taxi"));
    }

    @Test
    public void trendingArtistsComeInPagesOfTenAndATapSearchesTheArtist() {
        openSearchTab();
        // The trends page is a child of FragmentSearch; get() fails the test if none is there.
        TrendsFragment trends = (TrendsFragment) search.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TrendsFragment).findFirst().get();
        ViewPager pages = trends.getView().findViewById(R.id.recycler_view);
        // Page titles count from zero: index 2 of the three pages is titled "Page 2".
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("Page 2", pages.getAdapter().getPageTitle(2));

        // Jumping without animation, and then polling page(), is needed because a ViewPager only
        // keeps pages near the current one attached, so the wanted page appears after the jump.
        pages.setCurrentItem(2, false);
        Host.idleUntil("the last trends page", () -> page(pages, "Quinn Harlow Trio") != null);
        View last = page(pages, "Quinn Harlow Trio");
        assertEquals("Clara Vesnik", ((TextView) last.findViewById(R.id.t_name_5)).getText().toString());
        // The last page fills t_name_5 and hides t_name_6, so slots with no artist are hidden, not
        // left blank.
        assertEquals(View.GONE, last.findViewById(R.id.t_name_6).getVisibility());

        // Going back to index 0 needs another wait, since the first page may have been dropped
        // while index 2 was current.
        pages.setCurrentItem(0, false);
        Host.idleUntil("the first trends page", () -> page(pages, "Nova Reyes") != null);
        View first = page(pages, "Nova Reyes");
        assertEquals("Dex Rivera", ((TextView) first.findViewById(R.id.t_name_9)).getText().toString());
        // Tapping a name writes it into the search box and runs the search for it.
        first.findViewById(R.id.t_name_1).performClick();
        assertEquals("Nova Reyes", edit().getText().toString());
        assertTrue(videoTitles(resultAll()).contains("Nova Reyes - Golden Hour"));
    }

    @Test
    public void searchListsVideosPagedAndPlaylists() {
        openSearchTab();
        enter("music");
        // pager_slide stays hidden while results show; closeAndBackEndTheSearch checks that it
        // comes back.
        assertEquals(View.GONE, main.findViewById(R.id.pager_slide).getVisibility());
        ViewPager pages = category().getView().findViewById(R.id.view_pager);
        assertEquals("Youtube All", pages.getAdapter().getPageTitle(0));
        assertEquals("Playlist", pages.getAdapter().getPageTitle(1));

        FragmentSearchAll all = resultAll();
        TopChartAdapter videos = (TopChartAdapter) adapter(list(all));
        // The first page holds 50 rows; one onLoadNewData call adds the next 25, giving 50 + 25 =
        // 75.
        assertEquals(50, videos.getCount());
        all.onLoadNewData();
        Host.idleUntil("the second page", () -> videos.getCount() > 50);
        assertEquals(75, videos.getCount());
        // The page's view made again (detached and attached) lists both pages again.
        category().getChildFragmentManager().beginTransaction().detach(all).commitNow();
        category().getChildFragmentManager().beginTransaction().attach(all).commitNow();
        // The adapter is fetched again because detach and attach rebuilt the fragment's view, and
        // the new list must still hold all 75 rows.
        assertEquals(75, adapter(list(all)).getCount());

        List<String> playlists = videoTitles(resultPlaylists());
        assertTrue(playlists.contains("Top Tracks - Latin Music"));
    }

    @Test
    public void aNewSearchReplacesBothResultPages() {
        openSearchTab();
        enter("music");
        FragmentSearchAll all = resultAll();
        FragmentSearchPlaylist pll = resultPlaylists();
        // The fragments captured before this search are the ones polled, so the wait passes only
        // if those same instances show the new results.
        enter("Nova Reyes");
        Host.idleUntil("the new results", () -> videoTitles(all).contains("Nova Reyes - Golden Hour")
                && videoTitles(pll).contains("Nova Reyes - Greatest Hits"));
        // Every title must start with the searched name, so no row from the first search is left
        // behind.
        assertTrue(videoTitles(all).stream().allMatch(t -> t.startsWith("Nova Reyes")));
        assertFalse(videoTitles(pll).contains("Top Tracks - Latin Music"));
    }

    @Test
    public void aFailedSearchHidesTheSpinnerAndTheFooter() {
        openSearchTab();
        // Saved so the finally block restores it even when the wait fails, keeping later code on
        // the usual server.
        String server = System.getProperty("stream.server");
        // The server cannot be reached while the search runs.
        System.setProperty("stream.server", "http://127.0.0.1:1");
        try {
            press("music");
            // The ready predicate accepts any page with a view, since a failed search may never
            // give the list an adapter.
            FragmentSearchPlaylist pll = resultPage(FragmentSearchPlaylist.class, f -> true);
            // The playlist search is run after the video search, so both have failed then.
            Host.idleUntil("the searches to fail", () -> indicator(pll).getVisibility() == View.GONE);
        } finally {
            System.setProperty("stream.server", server);
        }
        FragmentSearchAll all = resultPage(FragmentSearchAll.class, f -> true);
        assertEquals(View.GONE, indicator(all).getVisibility());
        // No footer is left on the video list after the failure, so no load-more row hangs below
        // the empty results.
        assertEquals(0, list(all).getFooterViewsCount());
    }

    @Test
    public void aTitleWithAnAmpersandIsFoundWithItsTrackInfo() {
        openSearchTab();
        enter("Dust & Gold");
        // The exact list, in order, includes the title with the ampersand as its first row.
        assertEquals(Arrays.asList("Hank Whitfield - Dust & Gold", "Hank Whitfield - Whiskey River Bend",
                "Hank Whitfield - Tailgate Sunset"), videoTitles(resultAll()));

        // The options sheet looks the found video up on Last.fm as SettingArtistAlbum does.
        Album[] album = new Album[1];
        // The anonymous subclass stores the result in a one-element array, because an inner class
        // can only capture effectively final locals; the array stays final while its slot changes.
        new TaskInfoTrack(((TopChartAdapter) adapter(list(resultAll()))).getItem(0)) {
            @Override
            public void processResult(Album result) {
                album[0] = result;
            }
        }.execute();
        Host.idleUntil("the track info", () -> album[0] != null);
        assertEquals("Dust & Gold", album[0].getName());
    }

    @Test
    public void aSearchMadeBeforeTheFirstsPagesAreBuiltIsTheOneListed() {
        openSearchTab();
        // The two presses run back to back without waiting, so the second search is sent before
        // the first search's result pages exist.
        press("music");
        press("Nova Reyes");
        Host.idleUntil("the second search's results", () -> videoTitles(resultAll()).contains("Nova Reyes - Golden Hour")
                && videoTitles(resultPlaylists()).contains("Nova Reyes - Greatest Hits"));
        // All titles must belong to the second search, so results of the first one arriving late
        // must not replace or join them.
        assertTrue(videoTitles(resultAll()).stream().allMatch(t -> t.startsWith("Nova Reyes")));
        assertFalse(videoTitles(resultPlaylists()).contains("Top Tracks - Latin Music"));
    }

    @Test
    public void tappingAResultVideoPlaysIt() {
        openSearchTab();
        enter("Nova Reyes");
        FragmentSearchAll all = resultAll();
        TopChartAdapter videos = (TopChartAdapter) adapter(list(all));
        // The video is read before the tap, so assertPlaying compares against the row that was
        // actually tapped.
        Video video = videos.getItem(1);
        tapRow(list(all), 1);
        assertPlaying(video);
    }

    @Test
    public void oneTapOnAResultsOptionsOpensThemAndAddsToFavourites() {
        openSearchTab();
        enter("Nova Reyes");
        ListView list = list(resultAll());
        Video video = ((TopChartAdapter) adapter(list)).getItem(0);
        row(list, 0).findViewById(R.id.icon_setting).performClick();

        ViewGroup frame = root.findViewById(R.id.view_root);
        // The options sheet is expected as the last child added to view_root.
        View sheet = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(sheet instanceof SettingArtistAlbum);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        sheet.findViewById(R.id.btn_add_playlist).performClick();
        // DialogPlaylist lists the favourites first.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.list_playlist), 0)
                .findViewById(R.id.view_root).performClick();
        // Host.ids turns both lists into ids, so the favourites table must hold this one video and
        // nothing else.
        assertEquals(Host.ids(Collections.singletonList(video)),
                Host.ids(app.getAppDatabase().queryAllVideos("table_videos_favorites")));
    }

    @Test
    public void wifiOnlyKeepsResultsFromPlayingOnAMobileNetwork() {
        openSearchTab();
        // The only-Wi-Fi setting is stored through the app database before the tap.
        app.getAppDatabase().updateSetting(Constants.ON_SETTING, "only_wifi");
        // The shadowed ConnectivityManager now reports a connected mobile network as the active
        // one.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        enter("Nova Reyes");
        tapRow(list(resultAll()), 0);
        Host.idleUntil("a moment", () -> true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(dialog.findViewById(R.id.btn_ok));
        assertEquals(app.getString(R.string.album_only_wifi_info),
                ((TextView) dialog.findViewById(R.id.t_label)).getText().toString());
        // No service was started and nothing is playing: the dialog appears instead of playback.
        assertNull(shadowOf(app).peekNextStartedService());
        assertNull(app.getVideoPlaying());
    }

    @Test
    public void aFoundPlaylistOpensWithItsVideos() {
        PlaylistActivity playlist = openFoundPlaylist();
        TopChartAdapter videos = (TopChartAdapter) adapter(playlist.findViewById(R.id.l_videos));
        // The found playlist lists three videos, the first matching the name searched for.
        assertEquals(3, videos.getCount());
        assertEquals("Nova Reyes - Golden Hour", videos.getItem(0).getName());
    }

    @Test
    public void aPlaylistRowPlays() {
        PlaylistActivity playlist = openFoundPlaylist();
        ListView list = playlist.findViewById(R.id.l_videos);
        Video video = ((TopChartAdapter) adapter(list)).getItem(2);
        tapRow(list, 2);
        assertPlaying(video);
    }

    @Test
    public void playAllQueuesThePlaylistAndPlaysItsFirstVideo() {
        PlaylistActivity playlist = openFoundPlaylist();
        // The list is taken before btn_all is pressed, and the queue must hold the same ids
        // afterwards.
        ArrayList<Video> videos = ((TopChartAdapter) adapter(playlist.findViewById(R.id.l_videos))).getlVideos();
        playlist.findViewById(R.id.btn_all).performClick();
        assertPlaying(videos.get(0));
        assertEquals(Host.ids(videos), Host.ids(app.getVideosQuenue()));
    }

    @Test
    public void aStreamThatCannotBeFetchedIsAskedForTwiceOnly() {
        PlaylistActivity playlist = openFoundPlaylist();
        // Host.streamRequestsWhileRequestsFail returns a request count; a failing stream is asked
        // for twice both from a playlist row and from a search result row.
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> tapRow(playlist.findViewById(R.id.l_videos), 2)));
        assertEquals(2, Host.streamRequestsWhileRequestsFail(() -> tapRow(list(resultAll()), 1)));
    }

    @Test
    public void shareSendsTheWatchUrlOfThePlayedVideo() {
        PlaylistActivity playlist = openFoundPlaylist();
        ListView list = playlist.findViewById(R.id.l_videos);
        Video video = ((TopChartAdapter) adapter(list)).getItem(1);
        tapRow(list, 1);
        playlist.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(playlist).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent in EXTRA_INTENT, as Intent.createChooser builds
        // it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the watch address built from the played video's id.
        assertEquals("https://www.youtube.com/watch?v=" + video.getIdVideo(), send.getStringExtra(Intent.EXTRA_TEXT));
        // The tapped video's stream comes back within this test, not in the next one.
        assertPlaying(video);
    }

    @Test
    public void closeAndBackEndTheSearch() {
        openSearchTab();
        View tabs = main.findViewById(R.id.pager_slide);
        enter("music");
        root.findViewById(R.id.btn_close).performClick();
        // Close removes FragmentCategorySearch and brings back the tabs and the search box state
        // checked below.
        Host.idleUntil("the results to go", () -> category() == null);
        assertEquals(View.GONE, root.findViewById(R.id.view_search).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // A new search after closing hides the tabs again, the state the back press must undo.
        enter("jazz");
        assertEquals(View.GONE, tabs.getVisibility());
        // The first back press only ends the search and leaves the activity running.
        main.onBackPressed();
        Host.idleUntil("the results to go", () -> category() == null);
        assertEquals(View.GONE, root.findViewById(R.id.view_search).getVisibility());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertFalse(main.isFinishing());

        // With no search open, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void suggestionRepliesAreParsedAndGarbageGivesNull() {
        // A suggestion reply is an array whose second element lists the suggestions; each becomes
        // a KeySearch that is not old.
        ArrayList<KeySearch> keys = Utils.parseArray("[\"nov\",[\"Nova Reyes\",\"Nova Reyes - Golden Hour\"]]");
        assertEquals(2, keys.size());
        assertEquals("Nova Reyes - Golden Hour", keys.get(1).getContent());
        assertFalse(keys.get(1).isOld());
        // A reply that is not JSON gives null instead of an empty list.
        assertNull(Utils.parseArray("<html>busy</html>"));
        // An array lacking the second element also gives null.
        assertNull(Utils.parseArray("[\"nov\"]"));
    }

    // ------------------------------------------------------------------ steps

    private void openSearchTab() {
        app = Host.app();
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        Host.idleUntil("the Search tab", () -> {
            // Only a resumed FragmentSearch with a view is taken; a later match in the list
            // overwrites an earlier one.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSearch && f.isResumed()) {
                    search = (FragmentSearch) f;
                }
            }
            return search != null && search.getView() != null;
        });
        root = search.getView();
    }

    private EditTextBackEvent edit() {
        // Looked up on each call, so it always reads the box in the current view of root.
        return root.findViewById(R.id.edit_search_video);
    }

    /** Types the keyword and presses ENTER, then waits for the result pages to load. */
    private void enter(String keyword) {
        press(keyword);
        // enter waits for both result pages to get an adapter, so callers can read their rows at
        // once.
        resultAll();
        resultPlaylists();
    }

    /** Types the keyword and presses ENTER. */
    private void press(String keyword) {
        edit().setText(keyword);
        // A full key press, down then up, is sent to the search box.
        edit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private FragmentCategorySearch category() {
        // Pending transactions run first, so fragments just added or removed by a click or key
        // press appear in getFragments.
        search.getChildFragmentManager().executePendingTransactions();
        for (Fragment f : search.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentCategorySearch) {
                return (FragmentCategorySearch) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T resultPage(Class<T> type, Predicate<Fragment> ready) {
        // A one-element array, because the lambda below can only capture effectively final locals.
        Object[] found = new Object[1];
        Host.idleUntil("the " + type.getSimpleName() + " results", () -> {
            FragmentCategorySearch category = category();
            if (category == null) {
                return false;
            }
            for (Fragment f : category.getChildFragmentManager().getFragments()) {
                // The first child matching the type that has a view and passes ready is returned.
                if (type.isInstance(f) && f.getView() != null && ready.test(f)) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        // found only ever holds a fragment that passed type.isInstance, so the cast matches T.
        return (T) found[0];
    }

    private FragmentSearchAll resultAll() {
        // Ready means the list has an adapter, so results have loaded at least once.
        return resultPage(FragmentSearchAll.class, f -> adapter(list(f)) != null);
    }

    private FragmentSearchPlaylist resultPlaylists() {
        return resultPage(FragmentSearchPlaylist.class, f -> adapter(list(f)) != null);
    }

    /** Searches "Nova Reyes", taps the playlist "Nova Reyes - Greatest Hits", opens what it starts. */
    private PlaylistActivity openFoundPlaylist() {
        openSearchTab();
        enter("Nova Reyes");
        ListView list = list(resultPlaylists());
        VideoAdapter rows = (VideoAdapter) adapter(list);
        // The row is found by title, and the assert fails the test if it is missing.
        int pos = videoTitles(resultPlaylists()).indexOf("Nova Reyes - Greatest Hits");
        assertTrue(pos >= 0);
        row(list, pos).findViewById(R.id.view_main).performClick();

        // The playlist row's click starts PlaylistActivity, whose intent must carry the row's
        // playlist id.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(rows.getItem(pos).getIdPlaylist(), started.getStringExtra(Constants.VIDEO_PLAYLIST));
        assertEquals("PLpuUwioy-UlA5HXDOvu_HYTiB2-J8dMvu", started.getStringExtra(Constants.VIDEO_PLAYLIST));
        // Built from the started intent so PlaylistActivity gets the same extras the search sent.
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, started).setup().get();
        ListView videos = playlist.findViewById(R.id.l_videos);
        Host.idleUntil("the playlist's videos", () -> adapter(videos) != null);
        return playlist;
    }

    private void assertPlaying(Video video) {
        MusicService service = Host.playService();
        // The condition requires a created player with playback state 3 and the app's playing
        // video having the given id.
        Host.idleUntil("the player to be ready", () -> service.player != null
                && service.player.getPlaybackState() == 3
                && app.getVideoPlaying() != null
                && video.getIdVideo().equals(app.getVideoPlaying().getIdVideo()));
    }

    // ------------------------------------------------------------------ views

    private static ListView list(Fragment page) {
        // Result pages and PlaylistActivity both list their rows in a view with id l_videos.
        return page.getView().findViewById(R.id.l_videos);
    }

    private static View indicator(Fragment page) {
        return page.getView().findViewById(R.id.indicator);
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // Lists with headers or footers wrap their adapter in HeaderViewListAdapter; unwrapping
        // allows casts to the app's adapters and counts that leave out headers and footers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView list, int position) {
        // With a null convertView the adapter makes a new row that is not attached to the list.
        return adapter(list).getView(position, null, list);
    }

    private static void tapRow(ListView list, int position) {
        row(list, position).findViewById(R.id.view_main).performClick();
    }

    private static List<String> videoTitles(Fragment page) {
        List<String> titles = new ArrayList<>();
        ListAdapter a = adapter(list(page));
        // A missing adapter gives an empty list, so polling conditions can call this before
        // results arrive.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Rows on both result pages are read as Video, playlist rows included.
            titles.add(((Video) a.getItem(i)).getName());
        }
        return titles;
    }


    /** The trends page whose first name is the given one, if the pager holds it. */
    private static View page(ViewGroup pages, String firstName) {
        // Only pages the pager currently has attached are searched; any other gives null.
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView name = pages.getChildAt(i).findViewById(R.id.t_name_1);
            if (name != null && firstName.equals(name.getText().toString())) {
                return pages.getChildAt(i);
            }
        }
        return null;
    }
}
