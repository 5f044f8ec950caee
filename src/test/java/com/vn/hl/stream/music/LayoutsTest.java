/*
 * Builds views and adapter rows under Robolectric with an AppTheme-wrapped application context.
 * The first test only fails if a constructor, an inflation or a click throws; nothing is asserted.
 * The second test fetches artwork from StandInServer and waits for it with Host.idleUntil, whose
 * looper steps let the image loads finish. It then hands one row view back to getView for a
 * different item and checks that the image or text of the earlier item is gone.
 */
package com.vn.hl.stream.music;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.dt.top.music.widget.DialogTimer;
import com.ms.dt.top.music.widget.FooterDetailArtist;
import com.ms.dt.top.music.widget.ImageViewGroup;
import com.ms.dt.top.music.widget.PopupOnlyMusic;
import com.ms.dt.top.music.widget.PopupSearchOnlyMusic;
import com.ms.dt.top.music.widget.PopupSortSearch;
import com.vn.hl.stream.music.adapter.AlbumsAdapter;
import com.vn.hl.stream.music.adapter.CountryAdapter;
import com.vn.hl.stream.music.adapter.RadioCategoryAdapter;
import com.vn.hl.stream.music.adapter.RelateVideoAdapter;
import com.vn.hl.stream.music.adapter.StyleVideosAdapter;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


/**
 * The layouts of views that no screen reaches yet inflate with every view their code finds (the
 * screens' layouts are covered by the screens' tests), and their adapters' recycled rows show only
 * the item now bound.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void viewsNoScreenReachesInflateWithTheirViews() {
        // Wrapping the application in AppTheme gives the inflated layouts the app's theme rather
        // than the bare application context's.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        new FooterDetailArtist(context);
        new ImageViewGroup(context);
        new PopupOnlyMusic(context);
        new PopupSearchOnlyMusic(context);
        new PopupSortSearch(context, Constants.SEARCH_VIEWS);
        new DialogTimer(context);

        Video video = new Video();
        video.setIdVideo("BYVCqnvwxlQ");
        video.setName("Nova Reyes - Golden Hour");
        // Collections.singletonList is fixed-size, so it is copied into an ArrayList before being
        // handed to the adapters.
        ArrayList<Video> videos = new ArrayList<>(Collections.singletonList(video));
        ListView parent = new ListView(context);
        // A null convertView makes the adapter inflate a fresh row; the ListView parent supplies
        // the layout params that row inflation works against.
        View related = new RelateVideoAdapter(context, videos).getView(0, null, parent);
        // Clicking the settings icon runs that row's click handler as well, so a failure inside it
        // also fails the test.
        related.findViewById(R.id.icon_setting).performClick();
        new StyleVideosAdapter(context, videos).getView(0, null, parent);
        Album album = new Album();
        album.setName("Golden Hour Heart");
        album.setSrc("http://127.0.0.1/thumb/album.png");
        new AlbumsAdapter(context, new ArrayList<>(Collections.singletonList(album))).getView(0, null, parent);
        new CountryAdapter(context, new ArrayList<>(Collections.singletonList("Vietnam")),
                new ArrayList<>(Collections.singletonList(R.drawable.ic_search))).getView(0, null, parent);
        new RadioCategoryAdapter(context, new String[]{"Pop"}).getView(0, null, parent);
    }

    @Test
    public void aRecycledRowKeepsNothingOfItsEarlierItem() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ListView parent = new ListView(context);
        // StandInServer.start() returns the server's base URL, so every artwork source below
        // points at that server.
        String thumbs = StandInServer.start() + "/thumb/";
        Album art = new Album();
        art.setName("Golden Hour Heart");
        art.setSrc(thumbs + "album.png");
        Album bare = new Album();
        bare.setName("Quiet Rooms");
        // An empty source marks the album without artwork; rows bound to it must end with no
        // drawable.
        bare.setSrc("");
        Album fresh = new Album();
        fresh.setName("Night Drive");
        fresh.setSrc(thumbs + "fresh.png");
        AlbumsAdapter albums = new AlbumsAdapter(context, new ArrayList<>(Arrays.asList(art, bare, fresh)));
        // A loaded row, then a row still loading what another row loads too, each recycled for
        // the album without artwork.
        View loaded = albums.getView(0, null, parent);
        ImageView loadedImage = loaded.findViewById(R.id.i_icon);
        // Only after this wait is a row known to hold a finished image; recycling it below must
        // then clear that image.
        Host.idleUntil("the artwork", () -> loadedImage.getDrawable() != null);
        albums.getView(1, loaded, parent);
        assertNull(loadedImage.getDrawable());
        // Both rows start on the bare album, so neither begins a load when created.
        View loading = albums.getView(1, null, parent);
        View other = albums.getView(1, null, parent);
        // The row starts loading fresh.png and is immediately rebound to the bare album while that
        // load is still pending.
        albums.getView(2, loading, parent);
        albums.getView(1, loading, parent);
        // A second row asks for the same URL, so one fetch now serves both the abandoned request
        // and this live one.
        albums.getView(2, other, parent);
        Host.idleUntil("the artwork", () -> other.<ImageView>findViewById(R.id.i_icon).getDrawable() != null);
        // When the shared load lands in the live row, it must not also land in the row that was
        // rebound to the album without artwork.
        assertNull(loading.<ImageView>findViewById(R.id.i_icon).getDrawable());

        Video heard = new Video();
        heard.setIdVideo("BYVCqnvwxlQ");
        // Only the first video has a view count, so a leftover count in the recycled row would
        // show as non-empty text.
        heard.setTotalView(1200);
        Video unheard = new Video();
        unheard.setIdVideo("gVEpBamYTjH");
        RelateVideoAdapter related = new RelateVideoAdapter(context, new ArrayList<>(Arrays.asList(heard, unheard)));
        View row = related.getView(0, null, parent);
        related.getView(1, row, parent);
        // Rebinding the row to the video without a count must leave the count text empty.
        assertEquals("", ((TextView) row.findViewById(R.id.t_total_view)).getText().toString());
    }
}
