/*
 * Hosts two search pages in a tabbed pager, one for all results and one for playlists, both built
 * from the current key. The key arrives through the arguments and is copied in onCreate.
 * changeData later rewrites both copies and pushes the key to whichever pages are already held.
 * The pager adapter stores each page in a field as it is instantiated. It also wires the
 * all-results page so its video-setting requests reach this fragment's listener, which may be set
 * after the page exists.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Video;

public class FragmentCategorySearch extends Fragment{

    private PagerSlidingTabStrip pagerTabs;
    private ViewPager viewPager;
    private String mKeySearch;
    /**
     * May be null; it is read at each request rather than when pages are wired, so setting it late
     * still works.
     */
    private FragmentCategorySearchListener fragmentCategorySearchListener;
    private FragmentSearchPlaylist fragmentSearchPlaylist;
    private FragmentSearchAll fgSearchAll;
    
    public void setFragmentCategorySearchListener(
			FragmentCategorySearchListener fragmentCategorySearchListener) {
		this.fragmentCategorySearchListener = fragmentCategorySearchListener;
	}
    
    public static FragmentCategorySearch getInstance(String keySearch) {
        FragmentCategorySearch fg = new FragmentCategorySearch();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_SEARCH, keySearch);
        fg.setArguments(bundle);
        return fg;
    }
    

	public interface FragmentCategorySearchListener {
		public void showSettingVideo(Video video);
	}
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeySearch = getArguments().getString(Constants.KEY_SEARCH);
    }
    
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_view_search, null);
    	pagerTabs = (PagerSlidingTabStrip) view.findViewById(R.id.pager_slide);
    	viewPager = (ViewPager) view.findViewById(R.id.view_pager);
    	viewPager.setAdapter(new FragmentSearchManager(getChildFragmentManager()));
    	// With only two pages, a limit of 3 keeps both pages alive once built, so the page fields
    	// keep pointing at attached fragments.
    	viewPager.setOffscreenPageLimit(3);
    	pagerTabs.setViewPager(viewPager);
        return view;
    }
    
    public class FragmentSearchManager extends FragmentStatePagerAdapter {

        /**
         * Its length fixes the page count at 2; getItem and instantiateItem treat any position
         * other than 0 as the playlist page, so an extra label would add another playlist page
         * that replaces fragmentSearchPlaylist.
         */
        private String[] labels = {"Youtube All","Playlist"};

        public FragmentSearchManager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs whenever the adapter builds a new page; instantiateItem then keeps it in
            // the fields and attaches the listener, so video settings reach this fragment's listener.
            if (position == 0) {
            	return FragmentSearchAll.getInstance(mKeySearch);
            } else {
                return FragmentSearchPlaylist.getInstance(mKeySearch);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored from saved state comes back here without getItem, so it is kept and
            // given the listener here too.
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
            	fgSearchAll = (FragmentSearchAll) page;
            	fgSearchAll.setFragmentSearchAllListener(new FragmentSearchAll.FragmentSearchAllListener() {
					
					@Override
					public void showSettingVideo(Video video) {
						if(fragmentCategorySearchListener != null) {
							fragmentCategorySearchListener.showSettingVideo(video);
						}
					}
				});
            } else {
            	// The playlist page is kept only so changeData can reach it; it gets no settings
            	// listener.
            	fragmentSearchPlaylist = (FragmentSearchPlaylist) page;
            }
            return page;
        }
        
        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position indexes labels directly, so it must stay within 0 to getCount() - 1.
            return labels[position];
        }

    }
    
    /**
     * Sends the keyword to both pages. A page not built yet is built with it, as the key is kept
     * here and in the arguments that onCreate reads.
     */
    public void changeData(String keyword) {
    	Log.e("change data", "change data");
    	// Writing the arguments too means a recreated fragment reads the new keyword in onCreate
    	// instead of the first one.
    	getArguments().putString(Constants.KEY_SEARCH, keyword);
    	mKeySearch = keyword;
    	// Before onCreateView has run, both fields are null, and the pages are later built from
    	// mKeySearch in getItem.
    	if (fgSearchAll != null) fgSearchAll.changeData(keyword);
    	if (fragmentSearchPlaylist != null) fragmentSearchPlaylist.loadData(keyword);
    }
    
}
