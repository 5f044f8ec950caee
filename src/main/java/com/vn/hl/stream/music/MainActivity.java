/*
 * Hosts a four-page pager whose tabs change only by tapping, and passes lifecycle, orientation and
 * back events to the play service held by StreamApplication and to the fragments the pager builds.
 * onCreate registers the activity and device traits on the application, links the pager to the tab
 * strip and checks permissions. The adapter stores the fragments it builds in activity fields,
 * which research, onResume, onConfigurationChanged and onBackPressed later read, so each stays
 * null until its page has been created. Leaving through back first lets the play service consume
 * the press, then moves it to background state, requests an interstitial ad and finishes.
 */
package com.vn.hl.stream.music;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ms.dt.top.music.widget.NonSwipeableViewPager;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.fragment.FragmentHome;
import com.vn.hl.stream.music.fragment.FragmentMyMusic;
import com.vn.hl.stream.music.fragment.FragmentSearch;
import com.vn.hl.stream.music.fragment.FragmentSetting;
import com.vn.hl.stream.music.utils.Permissions;
import com.vn.hl.stream.music.utils.Utils;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


	private PagerSlidingTabStrip pagerTabs;
	private NonSwipeableViewPager viewPager;
	private FragmentHomeAdapter adapter;
	private FragmentHome fragmentHome;

	private FragmentSearch searchFragment;
	private FragmentMyMusic fragmentMyMusic;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// super.onCreate and setContentView; the bar is then hidden at once.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.activity_main);
		// Stores device traits and this activity on the application singleton so other components
		// can read them.
		StreamApplication.getInstance().setNavigateVirtual(
				Utils.checkNavigateDevice(this));
		StreamApplication.getInstance().setMainActivity(this);
		StreamApplication.getInstance().setTablet(Utils.isTablet(this));
		
		pagerTabs = (PagerSlidingTabStrip) findViewById(R.id.pager_slide);
		viewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
		viewPager.addOnPageChangeListener(this);
		// Swiping is disabled, so the page changes only through the tab strip.
		viewPager.setPagingEnabled(false);
		// With four pages, a limit of 4 keeps every page attached, so the adapter never destroys a
		// fragment and the fields filled in getItem keep pointing at the live ones.
		viewPager.setOffscreenPageLimit(4);
		adapter = new FragmentHomeAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The tab strip reads titles and count from the pager's adapter, so the adapter is set
		// first.
		pagerTabs.setViewPager(viewPager);
		pagerTabs.setIndicatorColor(ContextCompat.getColor(MainActivity.this,R.color.white));
		pagerTabs.setTextColor(ContextCompat.getColor(MainActivity.this,R.color.white));
		Permissions.checkReadPhoneStatePermission(MainActivity.this, true);
		Permissions.checkPermistionDrawOverlay(MainActivity.this);
	}
	@Override
	public void research(){
	
		// Reloads home data only once the home page has been built; otherwise nothing happens.
		if(adapter!=null){
			if(fragmentHome!=null){
				fragmentHome.loadData();
			}
			
		}
	}
	/**
	 * Each getItem call builds a new fragment and overwrites the matching activity field, and
	 * getCount follows the labels array, so positions 0 to 3 must stay in step with both.
	 */
	public class FragmentHomeAdapter extends FragmentStatePagerAdapter {
		private String[] labels = new String[] { "Home", "Search", "Setting", "Videos" };

		public FragmentHomeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (position == 0) {
				fragmentHome = new FragmentHome();
				
				// Every callback of this listener is left empty, so home events that reach it have
				// no effect here.
				fragmentHome.setFragmentTopChartsListener(new FragmentHome.FragmentTopChartsListener() {
					
					@Override
					public void sortVideoInRecent(Video video) {
					
					}
					
					
					@Override
					public void refreshPlaylist(String idPlaylist) {
					
						
					}
					
					@Override
					public void onShowPopupVideo() {
					
						
					}



					@Override
					public void changeStateLike(Video video) {

					}
				});
				fragment = fragmentHome;
			} else if(position==1) {
				searchFragment = new FragmentSearch();
				// The search page's request to hide the menu toggles the tab strip.
				searchFragment.setFragmentSearchListener(new FragmentSearch.FragmentSearchListener() {
					
					@Override
					public void onHideMenuMain() {
					
						hideShowMainMenu();
					}
				});
				fragment = searchFragment;
			}else if(position==2) {
				fragment = new FragmentSetting();
			}else{
				fragmentMyMusic = new FragmentMyMusic();
				fragment = fragmentMyMusic;
			}
			
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return labels[position];
		}

		@Override
		public int getCount() {
			return labels.length;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	public void hideShowMainMenu(){
		// Toggles between VISIBLE and GONE; GONE also frees the strip's layout space, and an
		// INVISIBLE strip is made VISIBLE.
		if(pagerTabs.getVisibility()== View.VISIBLE){
			pagerTabs.setVisibility(View.GONE);
		}else{
			pagerTabs.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
		
	}

	@Override
	public void onPageSelected(int position) {
	
		
	}

	@Override
	protected void onResume() {
		Log.e("onResume", "onResume");
		// The play service flag is reset before super.onResume, and only when a service exists.
		if(StreamApplication.getInstance().getPlayService()!=null){
			StreamApplication.getInstance().getPlayService().setHasAdded(false);
		}

		super.onResume();
		// Refreshes the my-music page on each resume once it has been built.
		if(fragmentMyMusic!=null){
			fragmentMyMusic.refresh();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On rotation the play service recomputes its position, and the home header is moved to
		// match the new orientation.
		if(StreamApplication.getInstance().getPlayService()!=null){
			StreamApplication.getInstance().getPlayService().resetLocationOrentation();
		}
		if(fragmentHome!=null){
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		    {
				fragmentHome.setHeaderY(0,false);
		    }else{
				// In landscape the header is shifted up by the banner height, given as a negative
				// offset, with true as the second argument; portrait puts it back at 0 with false.
				fragmentHome.setHeaderY(-getResources().getDimension(R.dimen.height_layout_banner),true);
				
		    }
		
			
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * With no play service the application queue is cleared and the press counts as not consumed;
	 * otherwise the service decides.
	 */
	private boolean onProcessServiceBack(){
		boolean consumed = false;
		if(StreamApplication.getInstance().getPlayService()==null){
			StreamApplication.getInstance().clearQueue();
		}else{
			consumed= StreamApplication.getInstance().getPlayService().onBackPress(false);
		}
		return consumed;
	}

	/**
	 * Finishes only when the play service did not consume the press, first putting the service
	 * into background state and requesting an ad.
	 */
	private void checkFinish(){
		boolean consumed= onProcessServiceBack();
		if(!consumed){
			if(StreamApplication.getInstance().getPlayService()!=null){
				StreamApplication.getInstance().getPlayService()
						.setStateAtBackground();
			}
			loadInterstitialAd(false);
			finish();
	
		}
	}

	@Override
	public void onBackPressed() {
		// Pages 0, 2 and 3 share checkFinish; the search page gets its own turn at the press after
		// the service and before finishing.
		switch(viewPager.getCurrentItem()){
			case 0:
			
				checkFinish();
				break;
			case 1:{
				boolean consumed= onProcessServiceBack();
				if(!consumed && searchFragment!=null){
					boolean searchConsumed= searchFragment.onBack();
					if(!searchConsumed){
						if(StreamApplication.getInstance().getPlayService()!=null){
							StreamApplication.getInstance().getPlayService()
									.setStateAtBackground();
						}
						loadInterstitialAd(false);
						finish();
					}
				}

				break;
			}
			case 2:{
			
				checkFinish();
				break;
			}
			case 3:{
			
				checkFinish();
				break;
			}
		}
	
	}
	/**
	 * Builds a new ad object on each call and shows it from onAdLoaded, so the ad appears only
	 * once loading ends, after finish has been called.
	 */
	private void loadInterstitialAd(boolean loop) {
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    interstitialAd.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        super.onAdLoaded();
			  interstitialAd.show();
	      }

	      @Override
	      public void onAdOpened() {
	        super.onAdOpened();
	      }

	      @Override
	      public void onAdLeftApplication() {
	        super.onAdLeftApplication();
	      }

	      @Override
	      public void onAdFailedToLoad(int errorCode) {
	        super.onAdFailedToLoad(errorCode);
	      }

	      @Override
	      public void onAdClosed() {
	        super.onAdClosed();
	      }
	    });
	    // A default request with no targeting.
	    AdRequest adIRequest = new AdRequest.Builder()
	    .build();
	    interstitialAd.loadAd(adIRequest);
	  }
}
