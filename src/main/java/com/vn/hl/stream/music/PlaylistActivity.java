/*
 * Shows one playlist's videos under a blurred header built from the launching intent's thumbnail
 * and artist extras, and starts playback through the application-wide play service. onCreate wires
 * views and ads, setupBlurView builds the header and then calls showInfo, and init runs a playlist
 * task whose result becomes the list adapter. Item taps and the play-all button reach playVideo,
 * which marks the video as next in the application, starts the service and resolves a stream URL
 * with the YouTube extractor. mIntent is the shared source for header and share data and is
 * replaced whenever a list item is played. A bottom settings panel is attached and detached on
 * demand and offers queue, playlist, share and navigation actions.
 */
package com.vn.hl.stream.music;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.YouTubeUriExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.ms.dt.top.music.widget.DialogNoNetwork;
import com.ms.dt.top.music.widget.DialogOnlyWifi;
import com.ms.dt.top.music.widget.DialogPlaylist;
import com.ms.dt.top.music.widget.ListViewCustom;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.vn.hl.stream.music.adapter.TopChartAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Setting;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.task.TaskPlaylistVideo;
import com.vn.hl.stream.music.utils.CircleTransformation;
import com.vn.hl.stream.music.utils.CropRectange;
import com.vn.hl.stream.music.utils.IntentUtils;
import com.vn.hl.stream.music.utils.NetWork;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;

/**
 * Of the list callbacks it must implement, onPostDelta, onLoadNewData and onTouch are left empty.
 */
public class PlaylistActivity extends BaseActivity implements
		ListViewCustom.ListViewCustomListener {
	/**
	 * Starts as the launching intent; saveAndPlayVideo replaces it with the intent built from the
	 * played video, so later share clicks read that video's extras.
	 */
	private Intent mIntent;
	private TextView mLabelSong;
	private TextView mLabelArtist;
	private BlurView mBlurView;

	public static final String POPULAR_FORMAT = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=%s&key=YOUR_API_KEY";
	private ListViewCustom lVideos;
	private ProgressBar progress;
	private View mViewRoot;
	/**
	 * Used both as the list's bottom padding and as the root's Y position in landscape.
	 */
	private int mXFixTop;
	/**
	 * Y position of the root view in portrait.
	 */
	private int mXFixBottom;
	private TopChartAdapter topChartAdapter;
	private ImageView mImageBlur;
	private TaskPlaylistVideo taskPlaylist;
	private LinearLayout mViewHeaderInfo;
	private ImageView mThumble;
	private FrameLayout mViewHeader;
	private Picasso picasso;
	private AVLoadingIndicatorView indicatorView;
	private AppDatabase appDatabase;
	private SettingVideoView mSettingVideoView;
	private FrameLayout mViewParent;
	private ImageView imgFreeApp;
	private TextView txtFreeApp;
	private StartAppAd startAppAd;
	private StartAppNativeAd startAppNativeAd;
	/**
	 * Stays null until an ad arrives, so freeAppClick does nothing before then.
	 */
	private NativeAdDetails nativeAd;
	private Button btnInstall;
	/**
	 * Carries the delayed no-network popup; onDestroy clears its queue.
	 */
	private Handler handler;

	/**
	 * Called from the ad icon, the ad label and the install button; the view argument is not used.
	 */
	public void freeAppClick(View view) {
		if (nativeAd != null) {
			nativeAd.sendClick(this);
		}
	}


	private void showPlaylist(final Video video) {
		// Both selection callbacks insert the same video; the list position they receive is
		// ignored.
		DialogPlaylist alertView = new DialogPlaylist(this, 0, false);
		alertView
				.setAlertPlaylistViewListener(new DialogPlaylist.AlertPlaylistViewListener() {

					@Override
					public void onSelectPlaylist(String idPlayList, int position) {
						insertVideo(idPlayList, video);
					}

					@Override
					public void insertVideoToPlaylist(int position,
							String idPlayList) {
						insertVideo(idPlayList, video);
					}

					@Override
					public void onDismiss() {

					}
				});
		alertView.show();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this comes ahead
		// of super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_genres);
		StreamApplication.getInstance().setMainActivity(this);
		picasso = Picasso.with(this);
		appDatabase = new AppDatabase(this);

		handler = new Handler();

		StartAppAd.disableSplash();
 		// The SDK is initialised before the interstitial and native ad objects are created from
 		// it.
 		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		startAppAd = new StartAppAd(this);
		startAppNativeAd = new StartAppNativeAd(this);

		mViewParent = (FrameLayout) findViewById(R.id.view_parent);
		mSettingVideoView = new SettingVideoView(this);
		mSettingVideoView.hideViewAlbum();
		mSettingVideoView.setVisibility(View.GONE);
		mSettingVideoView.setSettingVideoViewListener(settingVideoViewListener);

		imgFreeApp = (ImageView) findViewById(R.id.ads_icon);
		txtFreeApp = (TextView) findViewById(R.id.ads_label);

		mViewRoot = findViewById(R.id.view_root);
		mXFixTop = (int) getResources().getDimension(R.dimen.fix_top_slide);
		mXFixBottom = (int) getResources().getDimension(
				R.dimen.margin_header_player);
		mViewHeader = (FrameLayout) findViewById(R.id.view_header);
		indicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicator);
		mImageBlur = (ImageView) findViewById(R.id.image_blur);
		mBlurView = new BlurView(this);
		progress = (ProgressBar) findViewById(R.id.progress);

		findViewById(R.id.btn_all).setOnClickListener(clickListener);

		lVideos = (ListViewCustom) findViewById(R.id.l_videos);
		// When a navigation bar is present its height is added, e.g. a fix_top of 100 px and a 48
		// px bar give 148 px of bottom padding, so the last rows stay above the bar.
		if (Utils.checkHasNavigateBar(this)) {
			lVideos.setPadding(0, 0, 0, mXFixTop
					+ Utils.getNavigationHeight(this));
		} else {
			lVideos.setPadding(0, 0, 0, mXFixTop);
		}

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mViewRoot
				.getLayoutParams();
		// The root gets a full-screen height; in landscape the width helper supplies it instead.
		param.height = Utils.getHeightScreen(this);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			param.height = Utils.getWidthtScreen(this);
		} else {
			param.height = Utils.getHeightScreen(this);
		}

		// The list drags mViewRoot between the two fixed offsets while this activity receives its
		// callbacks.
		lVideos.setViewMove(mViewRoot, mXFixBottom, mXFixTop);
		lVideos.setEnabled(false);
		lVideos.setListViewCustomListener(this);

		mIntent = getIntent();

		// Requests one native ad with its bitmap downloaded automatically; nativeAdListener
		// handles the result whenever it arrives.
		startAppNativeAd.loadAd(
				new NativeAdPreferences().setAdsNumber(1)
						.setAutoBitmapDownload(true).setPrimaryImageSize(2),
				nativeAdListener);

		// Offline, no task is started; after 3 seconds the progress bar is hidden and the
		// no-network dialog is shown instead.
		if (NetWork.isConnected(this)) {
			init();
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (progress != null) {
						progress.setVisibility(View.GONE);
						showNetwork();
					}
				}
			}, 3000);
		}

		// Runs whether or not the network is up, and must follow the assignment of mIntent because
		// it reads the thumbnail extra.
		setupBlurView();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams pr = (FrameLayout.LayoutParams) mViewRoot
					.getLayoutParams();
			pr.topMargin = 0;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The service's stored position is reset before the root is moved for the new orientation.
		if (StreamApplication.getInstance().getPlayService() != null) {
			StreamApplication.getInstance().getPlayService()
					.resetLocationOrentation();
		}
		changeOrentation(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Portrait places the root at mXFixBottom with dragging off; any other orientation value falls
	 * into the landscape branch, placing it at mXFixTop with dragging on.
	 */
	private void changeOrentation(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mViewRoot != null && lVideos != null) {
				ViewCompat.setY(mViewRoot, mXFixBottom);
				lVideos.setAllowMove(false);
			}
		} else {
			if (mViewRoot != null && lVideos != null) {
				ViewCompat.setY(mViewRoot, mXFixTop);
				lVideos.setAllowMove(true);
			}
		}
	}

	private void showNetwork() {
		NetWork.showPopupNetwordListener(this,
				new DialogNoNetwork.DialogNoNetworkListner() {

					@Override
					public void onOke() {
						startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
					}

					@Override
					public void onDimiss() {
					}
				});
	}

	@Override
	protected void onResume() {
		Log.e("onResume", "onResume");
		// Clears the service's added flag on every resume.
		if (StreamApplication.getInstance().getPlayService() != null) {
			StreamApplication.getInstance().getPlayService()
					.setHasAdded(false);
		}
		super.onResume();
	}

	@SuppressLint("InflateParams")
	private void showInfo() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_header_player_info, null);
		mViewHeaderInfo = (LinearLayout) view.findViewById(R.id.view_root_info);
		// When Utils.checkVersionOs21 is false, the info block gets uniform padding from
		// padding_origin.
		if (!Utils.checkVersionOs21()) {
			int padding = (int) getResources()
					.getDimension(R.dimen.padding_origin);
			mViewHeaderInfo.setPadding(padding, padding, padding, padding);
		}
		mThumble = (ImageView) view.findViewById(R.id.v_thumble);
		mLabelSong = (TextView) view.findViewById(R.id.v_label_song);
		mLabelArtist = (TextView) view.findViewById(R.id.v_label_artist);

		view.findViewById(R.id.btn_back).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_share).setOnClickListener(clickListener);
		// Taken from the activity layout, not the inflated view; it stays disabled until an ad is
		// received.
		btnInstall = (Button) findViewById(R.id.btn_install);
		btnInstall.setEnabled(false);
		btnInstall.setOnClickListener(clickListener);

		String sSrc = mIntent.getStringExtra(Constants.VIDEO_SRC);
		picasso.load(sSrc).transform(new CircleTransformation())
				.into(mThumble);
		mLabelSong.setText("Playlist: "
				+ mIntent.getStringExtra(Constants.VIDEO_ARTIST));
		mLabelArtist.setText(getResources().getString(R.string.all_video_pll));
		// Removing first keeps addView from failing if the blur view already has a parent; index 1
		// puts the blur over the header's first child and index 2 puts the info row over the blur.
		mViewHeader.removeView(mBlurView);
		mViewHeader.addView(mBlurView, 1);
		mViewHeader.addView(view, 2);
	}

	private void setupBlurView() {
		// The cropped thumbnail fills mImageBlur, and BlurView blurs the header contents with
		// radius 25.
		String sSrc = mIntent.getStringExtra(Constants.VIDEO_SRC);
		picasso.load(sSrc).transform(new CropRectange())
				.into(mImageBlur);
		mBlurView.setupWith(mViewHeader)
				.blurAlgorithm(new SupportRenderScriptBlur(this))
				.blurRadius(25);
		showInfo();
	}

	@Override
	public void onPostDelta(float dx, float dy) {

	}

	/**
	 * Refreshes both header images and the song label from the video; the artist label is left as
	 * it was.
	 */
	public void change(Video video) {
		String sSrc = video.getSrc();
		picasso.load(sSrc).transform(new CircleTransformation())
				.into(mThumble);
		picasso.load(sSrc).transform(new CropRectange())
				.into(mImageBlur);
		mLabelSong.setText(video.getName());
	}

	private AdEventListener nativeAdListener = new AdEventListener() {
		@Override
		public void onReceiveAd(Ad ad) {

			ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd
					.getNativeAds();
			// Only the first returned ad is used; with an empty list nativeAd keeps whatever it
			// held before.
			if (nativeAdsList.size() > 0) {
				nativeAd = nativeAdsList.get(0);
			}
			if (nativeAd != null) {
				nativeAd.sendImpression(PlaylistActivity.this);
				// btnInstall is set in showInfo during onCreate, so it is available once these
				// label views exist.
				if (imgFreeApp != null && txtFreeApp != null) {
					imgFreeApp.setEnabled(true);
					txtFreeApp.setEnabled(true);
					btnInstall.setEnabled(true);
					imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
					txtFreeApp.setText(nativeAd.getTitle());
					imgFreeApp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							freeAppClick(v);
						}
					});
					txtFreeApp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							freeAppClick(v);
						}
					});
				}
			}
		}

		@Override
		public void onFailedToReceiveAd(Ad ad) {
			// On failure the ad views stay disabled and only the label text changes.
			if (txtFreeApp != null) {
				txtFreeApp.setText("Error while loading Native Ad");
			}
		}
	};

	/**
	 * The panel is added to mViewParent only while visible and removed when hidden, so visibility
	 * and parent membership change together.
	 */
	private void showViewSettingVideo() {
		if (mSettingVideoView.getVisibility() == View.VISIBLE) {
			mSettingVideoView.setVisibility(View.GONE);
			mViewParent.removeView(mSettingVideoView);
		} else {
			mSettingVideoView.setVisibility(View.VISIBLE);
			mViewParent.addView(mSettingVideoView);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.abc_slide_in_bottom);
			mSettingVideoView.startAnimation(animation);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open panel; otherwise the play service gets the event, and the
		// activity handles it only when the service returns false or is absent.
		if (mSettingVideoView.getVisibility() == View.VISIBLE) {
			showViewSettingVideo();
		} else {
			if (StreamApplication.getInstance().getPlayService() != null) {
				if (!StreamApplication.getInstance().getPlayService()
						.onBackPress(false)) {
					super.onBackPressed();
				}
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Most actions close the panel after acting; add-to-playlist and share leave it open, and
	 * delete does nothing.
	 */
	private SettingVideoView.SettingVideoViewListener settingVideoViewListener = new SettingVideoView.SettingVideoViewListener() {

		@Override
		public void onCancel() {
			showViewSettingVideo();
		}

		@Override
		public void onAlbum(Video video) {
			showViewSettingVideo();
			IntentUtils.gotoActivityChanel(PlaylistActivity.this, video);
		}

		@Override
		public void onArtist(Video video) {
			showViewSettingVideo();
			IntentUtils.gotoArtistActivity(PlaylistActivity.this, video);
		}

		@Override
		public void onPlayNext(Video video) {
			StreamApplication.getInstance().addVideoNext(video);
			showViewSettingVideo();
		}

		@Override
		public void onAddToPlaylist(Video video) {
			showPlaylist(video);
		}

		@Override
		public void onAddToQueue(Video video) {
			// A null video is ignored and the panel stays open.
			if (video != null) {
				StreamApplication.getInstance().addVideoToQueue(video);
				showViewSettingVideo();
			}
		}

		@Override
		public void onShare(Video video) {
			Utils.share(PlaylistActivity.this, video.getIdVideo());
		}

		@Override
		public void onDelete(Video video) {

		}
	};

	@Override
	public void onLoadNewData() {

	}

	@Override
	public void onTouch() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share: {
				// Shares the id_video extra of the current mIntent, which points at the last
				// played item once one has been tapped.
				Utils.share(PlaylistActivity.this,
						mIntent.getStringExtra("id_video"));
			}
				break;
			case R.id.btn_all: {
				// The whole adapter list becomes the queue, but the first item is started only
				// when no play service exists yet; with a running service the queue is replaced
				// without starting playback here.
				if (topChartAdapter != null) {
						if (NetWork.isConnected(PlaylistActivity.this)) {
							StreamApplication.getInstance().setVideosQuenue(
									topChartAdapter.getlVideos());
							if (StreamApplication.getInstance().getPlayService() == null) {
								StreamApplication
										.getInstance()
										.setVideoPlaying(
												topChartAdapter.getItem(0));
								playVideo(topChartAdapter.getItem(0));
							}
						} else {
							showNetwork();
						}
				}
			}
				break;
			case R.id.btn_back: {
				finish();
			}
				break;
			case R.id.btn_install: {
				freeAppClick(btnInstall);
			}
				break;

			default:
				break;
			}
		}
	};

	private void init() {
		String idPlaylist = mIntent.getStringExtra(Constants.VIDEO_PLAYLIST);
		// With a null or empty id no task runs, the indicator stays visible and the list never
		// gets an adapter.
		if (idPlaylist != null && !idPlaylist.isEmpty()) {
			taskPlaylist = new TaskPlaylistVideo(idPlaylist,"") {

				@Override
				public void processResult(ArrayList<Video> result) {
					indicatorView.setVisibility(View.GONE);
					topChartAdapter = new TopChartAdapter(PlaylistActivity.this,
							result);
					topChartAdapter
							.setTopChartAdapterListener(topChartAdapterListener);
					lVideos.setAdapter(topChartAdapter);
				}
			};
			taskPlaylist.execute();
		}
	}

	private TopChartAdapter.TopChartAdapterListener topChartAdapterListener = new TopChartAdapter.TopChartAdapterListener() {

		@Override
		public void onClickItem(final int position) {
			if (mSettingVideoView.getVisibility() != View.VISIBLE) {
					if (NetWork.isConnected(PlaylistActivity.this)) {
						Setting setting = appDatabase.getSetting();
						if (setting.getOnlyWifi() == Constants.ON_SETTING) {
							if (NetWork.getNetwork(PlaylistActivity.this) == NetWork.NetWorkTypes.WIFI) {
								saveAndPlayVideo(position);
							} else {
								showAlertOnlyWifi();
							}
						} else {
							saveAndPlayVideo(position);
						}
					} else {
						showNetwork();
					}
			}
		}

		@Override
		public void onShowViewSetting(Video video) {
			mSettingVideoView.setVideo(video);
			showViewSettingVideo();
		}
	};

	/**
	 * mIntent is replaced before the header update so share and header both follow the chosen
	 * video.
	 */
	public void saveAndPlayVideo(int position) {
		Video video = topChartAdapter.getItem(position);
		mIntent = video.buildIntentActivity(this);
		change(video);
		playVideo(video);
	}

	private void playVideo(final Video video) {
		// When the application refuses the video as next, nothing is started; otherwise the video
		// is marked playing, the service starts with a data-less intent, the video joins the queue
		// and URL resolution begins with one retry allowed.
		if (StreamApplication.getInstance().setVideoNextPlay(video)) {
			StreamApplication.getInstance().setVideoPlaying(video);

			StreamApplication
					.getInstance()
					.onStartPlayService(
							video.buildIntentServiceNoData(StreamApplication
									.getInstance()));

			StreamApplication.getInstance().addOneVideosQuenue(video);

			String youtubeLink = "https://www.youtube.com/watch?v="
					+ video.getIdVideo();
			getYoutubeDownloadUrl(youtubeLink, video, true);
		}
	}

	/**
	 * Resolves the same link again without restarting the service and with retries turned off.
	 */
	private void rePlayLoadVideo(final Video video) {
		String youtubeLink = "https://www.youtube.com/watch?v="
				+ video.getIdVideo();
		getYoutubeDownloadUrl(youtubeLink, video, false);
	}

	private void showAlertOnlyWifi() {
		DialogOnlyWifi dialogOnlyWifi = new DialogOnlyWifi(this);
		dialogOnlyWifi.show();
	}

	private void getYoutubeDownloadUrl(String youtubeLink,
			final Video video, final boolean retry) {
		// Each attempt records the video as recent, keyed by the current time in milliseconds as a
		// string.
		appDatabase.insertVideoRecent("table_videos_recent", video,
				String.valueOf(System.currentTimeMillis()));
		YouTubeUriExtractor ytEx = new YouTubeUriExtractor(
				StreamApplication.getInstance()) {
			@Override
			public void onUrisAvailable(String videoId, String videoTitle,
					SparseArray<YtFile> ytFiles) {
				if (ytFiles != null) {
					if (ytFiles.size() > 0) {
						if (video != null) {
							// Results are applied only if this video is still the one marked next,
							// so a slow extraction for an earlier tap is dropped after the user
							// picks another video.
							if (video
									.getIdVideo()
									.equals(StreamApplication.getInstance()
											.getIdVideoNext())) {
								// The chosen stream is stored on the video first, so the service
								// intent built next carries it.
								Utils.getYtFile(StreamApplication.getInstance(), ytFiles,
										video);
								StreamApplication
										.getInstance()
										.getPlayService()
										.startPlayVideo(
												video.buildIntentService(StreamApplication
														.getInstance()));
							}
						}
					} else {
						// An empty stream map makes the service skip to the next video; a null map
						// changes nothing.
						StreamApplication.getInstance().getPlayService()
								.nextVideo();
					}
				}
			}

			@Override
			protected void onCompleteNull() {
				// A null completion retries the same video. Each retry goes through
				// getYoutubeDownloadUrl again and adds another recent entry.
				// Only once: a second null result leaves the video unplayed.
				if (retry) {
					rePlayLoadVideo(video);
				}
			}
		};
		// WebM streams are excluded and the DASH manifest is parsed for extra formats.
		ytEx.setIncludeWebM(false);
		ytEx.setParseDashManifest(true);
		ytEx.execute(youtubeLink);
	}

	/**
	 * A true result from either insert means the video was already there, which shows a toast; a
	 * new favorite is also flagged on the video and the list is redrawn.
	 */
	private void insertVideo(String idPlayList, Video video) {
		if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {
			boolean exist = appDatabase.insertVideo(
					"table_videos_favorites", video);
			if (exist) {
				Toast.makeText(this, R.string.video_already, Toast.LENGTH_LONG)
						.show();
			} else {
				video.setFavorite(true);
				topChartAdapter.notifyDataSetChanged();
			}
		} else {
			boolean exist = appDatabase.insertVideoPlaylist(
					"table_videos_playlist", video, idPlayList);
			if (exist) {
				Toast.makeText(this, R.string.video_already, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A no-network dialog still posted for an offline start is not shown once the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
