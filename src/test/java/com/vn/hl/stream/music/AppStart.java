/*
 * Starts the app's launcher screen under Robolectric, after Host.app() has prepared the
 * application, and waits until the chart list and the genre grid both have adapters. It then
 * builds one text of the pager's tab titles, the genre names and at most five chart videos, and
 * prints it. The only assertion is that the chart holds at least one video.
 */
package com.vn.hl.stream.music;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.vn.hl.stream.music.adapter.GenresAdapter;
import com.vn.hl.stream.music.adapter.TopchartHomeAdapter;
import com.vn.hl.stream.music.data.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

/**
 * The app as its host starts it: the launcher activity with StreamApplication, left on its first
 * screen once Home has loaded from the stand-in server; prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void startsOnHome() {
        Host.app();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView chart = activity.findViewById(R.id.l_videos);
        RecyclerView genres = activity.findViewById(R.id.view_genres);
        // Both adapters start out null, so this wait keeps the reads below from hitting a null
        // adapter.
        Host.idleUntil("Home to load", () -> chart.getAdapter() != null && genres.getAdapter() != null);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        StringBuilder screen = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            screen.append(' ').append(pager.getAdapter().getPageTitle(i));
        }
        screen.append("\nGenres:");
        GenresAdapter genresAdapter = (GenresAdapter) genres.getAdapter();
        for (int i = 0; i < genresAdapter.getItemCount(); i++) {
            // Genre names can carry trailing spaces (such as "Chart Mix "), so they are trimmed
            // before printing.
            screen.append(" [").append(genresAdapter.getItem(i).getName().trim()).append(']');
        }
        screen.append("\nTop chart:");
        ArrayList<Video> videos = ((TopchartHomeAdapter) chart.getAdapter()).getlVideos();
        // The Math.min cap stops a chart shorter than five videos from being read past its end.
        for (int i = 0; i < Math.min(5, videos.size()); i++) {
            screen.append("\n  ").append(i + 1).append(". ").append(videos.get(i).getName());
        }
        System.out.println(screen);
        assertTrue(videos.size() > 0);
    }
}
