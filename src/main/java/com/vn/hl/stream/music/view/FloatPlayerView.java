/*
 * Builds a player panel that starts hidden and shows the current Video's title, artist, favourite
 * state, play icon, elapsed and total time, and a seek bar; each button is forwarded to a
 * FloatPlayerViewListener. setPlayer hooks ComponentListener onto an ExoPlayer. Player events and
 * a self-rescheduling Runnable both call updateProgress, which refreshes the times and the bar and
 * posts the next update while the player is neither idle nor ended. The seek bar works on a 0 to
 * 1000 scale mapped onto the duration; while the user drags it, the periodic update leaves the
 * thumb and the elapsed time alone, and the seek happens on release. showInfo or showInfoReset
 * must set mVideo before the like button or processData use it.
 */
package com.vn.hl.stream.music.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.Utils;

import java.util.Formatter;
import java.util.Locale;

public class FloatPlayerView extends FrameLayout {
	private Context mContext;
	private FloatPlayerViewListener floatPlayerViewListener;

	private FrameLayout viewContainer;

	/**
	 * May be null; every read in the progress and seek code checks for that and falls back to zero
	 * or unset values.
	 */
	private ExoPlayer player;
	private StringBuilder formatBuilder;
	/**
	 * Writes into formatBuilder, which stringForTime clears before each use, so one formatter
	 * serves every time label.
	 */
	private Formatter formatter;

	/**
	 * Seek bar resolution: progress is position times 1000 divided by duration, so one step is a
	 * thousandth of the track.
	 */
	private static final int PROGRESS_BAR_MAX = 1000;
	public static final int DEFAULT_FAST_FORWARD_MS = 15000;
	public static final int DEFAULT_REWIND_MS = 5000;
	public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

	private TextView time;
	private TextView timeCurrent;
	private SeekBar progressBar;
	/**
	 * True from the start of a touch on the seek bar until its release; it keeps updateProgress
	 * from moving the thumb and elapsed label under the user's finger.
	 */
	private boolean dragging;
	private ComponentListener componentListener;

	private ImageButton btnShuffle;
	private ImageButton btnPlay;
	private ImageButton btnLike;
	private TextView mLabelVideo;
	private TextView mLabelArtist;

	private AppDatabase appDatabase;
	private Video mVideo;

	public FloatPlayerView(final Context context) {
		super(context);
		init(context);
	}

	public FloatPlayerView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatPlayerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(final Context context) {
		// Favourite state is read from and removed in this database.
		appDatabase = StreamApplication.getInstance().getAppDatabase();
		this.mContext = context;

		LayoutInflater.from(this.mContext).inflate(R.layout.activity_float, this);
		// Starts hidden; showing the panel is up to the caller.
		this.setVisibility(GONE);

		findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		findViewById(R.id.btn_full_screen).setOnClickListener(clickListener);
		findViewById(R.id.btn_like).setOnClickListener(clickListener);
		findViewById(R.id.btn_setting).setOnClickListener(clickListener);
		findViewById(R.id.btn_chanel).setOnClickListener(clickListener);
		findViewById(R.id.btn_artist).setOnClickListener(clickListener);
		findViewById(R.id.btn_recoment).setOnClickListener(clickListener);
		findViewById(R.id.btn_play_video).setOnClickListener(clickListener);
		findViewById(R.id.btn_back_video).setOnClickListener(clickListener);
		findViewById(R.id.btn_next_video).setOnClickListener(clickListener);
		findViewById(R.id.btn_shuffle).setOnClickListener(clickListener);
		findViewById(R.id.btn_share).setOnClickListener(clickListener);

		viewContainer = (FrameLayout) findViewById(R.id.view_container);

		// Adds padding around the container only when Utils.checkVersionOs21() returns false.
		if (!Utils.checkVersionOs21()) {
			final int padding = (int) (this.getResources().getDimension(R.dimen.padding_origin));
			viewContainer.setPadding(padding, padding, padding, padding);
		}

		btnShuffle = (ImageButton) findViewById(R.id.btn_shuffle);
		btnPlay = (ImageButton) findViewById(R.id.btn_play_video);
		btnLike = (ImageButton) findViewById(R.id.btn_like);

		componentListener = new ComponentListener();

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		time = (TextView) findViewById(R.id.t_full_time);
		timeCurrent = (TextView) findViewById(R.id.t_current_time);
		progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		// One ComponentListener serves both the seek bar and, once setPlayer runs, the player.
		progressBar.setOnSeekBarChangeListener(componentListener);
		progressBar.setMax(PROGRESS_BAR_MAX);

		mLabelVideo = (TextView) findViewById(R.id.v_name_song);
		mLabelArtist = (TextView) findViewById(R.id.v_name_artist);
	}

	public void setPlayer(final ExoPlayer player) {
		// Setting the same player again does nothing. Otherwise the listener leaves the old
		// player, so it no longer drives this view, and updateAll refreshes at once and restarts
		// the schedule.
		if (this.player != player) {
			if (this.player != null) {
				this.player.removeListener(componentListener);
			}
			this.player = player;
			if (player != null) {
				player.addListener(componentListener);
			}
			updateAll();
		}
	}

	private View.OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onCancel();
				}
				break;
			case R.id.btn_full_screen:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onFullScreen();
				}
				break;
			case R.id.btn_artist:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onArtistVideo();
				}
				break;
			case R.id.btn_recoment:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onRelateVideo();
				}
				break;
			case R.id.btn_chanel:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onAddFloatQueue();
				}
				break;
			case R.id.btn_like:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					try {
						// Toggles the favourite. A video already in the table gets the empty icon
						// and its row is removed here. Otherwise the filled icon is shown and
						// adding is left to the listener's onLike. Any exception is swallowed, and
						// nothing happens at all without a listener.
						if (appDatabase.checkRecordExists(mVideo.getIdVideo(), "table_videos_favorites")) {
							btnLike.setImageResource(R.drawable.ic_favorite_border_black);
							appDatabase.removeRow(mVideo.getIdVideo(), "table_videos_favorites");
						} else {
							btnLike.setImageResource(R.drawable.ic_favorite);
							floatPlayerViewListener.onLike(mVideo);
						}
					} catch (final Exception e) {
					}
				}
				break;
			case R.id.btn_setting:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onAddSettingVideoView();
				}
				break;
			case R.id.btn_shuffle:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onShuffle(btnShuffle);
				}
				break;
			case R.id.btn_back_video:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onBackVideo();
				}
				break;
			case R.id.btn_play_video:
				Log.e("playf", "plaaal");
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onPlay();
				}
				break;
			case R.id.btn_next_video:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onNextVideo();
				}
				break;
			case R.id.btn_share:
				if (FloatPlayerView.this.floatPlayerViewListener != null) {
					FloatPlayerView.this.floatPlayerViewListener.onShare();
				}
				break;

			}
		}
	};

	/**
	 * Sets the play icon with setBgBtnPlay, so a player that will play when ready shows the pause
	 * icon.
	 */
	public void showInfo(final Video video) {
		if (video != null) {
			mVideo = video;
			setBgBtnPlay();
			processData();
		}
	}

	/**
	 * Sets the play icon with updatePlay, whose mapping is the reverse of setBgBtnPlay: a player
	 * that will play when ready shows the play icon.
	 */
	public void showInfoReset(final Video video) {
		if (video != null) {
			mVideo = video;
			updatePlay();
			processData();
		}
	}

	/**
	 * Needs mVideo to be set. The favourite icon follows the database, and a null name or product
	 * leaves the previous label text in place.
	 */
	private void processData() {
		if (appDatabase.checkRecordExists(mVideo.getIdVideo(), "table_videos_favorites")) {
			btnLike.setImageResource(R.drawable.ic_favorite);
		} else {
			btnLike.setImageResource(R.drawable.ic_favorite_border_black);
		}

		final String sLabelVideo = mVideo.getName();
		final String sLabelArtist = mVideo.getProduct();
		if (sLabelVideo != null) {
			mLabelVideo.setText(sLabelVideo);
		}

		if (sLabelArtist != null) {
			mLabelArtist.setText(sLabelArtist);
		}

		if (floatPlayerViewListener != null) {
			floatPlayerViewListener.updateShuffe(btnShuffle);
		}
	}

	public void updatePlay() {
		if (this.btnPlay != null && this.player != null) {
			// With no player or button the icon is left unchanged.
			this.btnPlay.setImageResource(this.player.getPlayWhenReady() ? R.drawable.ic_play_white : R.drawable.ic_pause_white);
		}
	}

	public void setBgBtnPlay() {
		if (this.btnPlay != null && this.player != null) {
			Log.e("dd", "" + this.player.getPlayWhenReady() + " aa");
			this.btnPlay.setImageResource(this.player.getPlayWhenReady() ? R.drawable.ic_pause_white : R.drawable.ic_play_white);
		}
	}

	public void setFloatPlayerViewListener(final FloatPlayerViewListener floatPlayerViewListener) {
		FloatPlayerView.this.floatPlayerViewListener = floatPlayerViewListener;
	}

	public static interface FloatPlayerViewListener {
		public void onAddFloatQueue();

		public void onFullScreen();

		public void onCancel();

		public void onArtistVideo();

		public void onRelateVideo();

		public void onLike(Video video);

		public void onAddSettingVideoView();

		public void onShuffle(ImageButton btnShuffle);

		public void onBackVideo();

		public void onPlay();

		public void onNextVideo();

		public void onShare();

		public void updateShuffe(ImageButton btnShuffle);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending progress update so it does not run after the view leaves the window.
		removeCallbacks(updateProgressAction);
	}

	private void updateAll() {
		updateProgress();
	}

	private void updateProgress() {
		// With no player both times show as 00:00 and the bar sits at 0.
		long duration = player == null ? 0 : player.getDuration();
		long position = player == null ? 0 : player.getCurrentPosition();
		time.setText(stringForTime(duration));
		if (!dragging) {
			timeCurrent.setText(stringForTime(position));
		}
		if (!dragging) {
			progressBar.setProgress(progressBarValue(position));
		}
		long bufferedPosition = player == null ? 0 : player.getBufferedPosition();
		progressBar.setSecondaryProgress(progressBarValue(bufferedPosition));
		// Remove scheduled updates.
		removeCallbacks(updateProgressAction);
		// Schedule an update if necessary.
		int playbackState = player == null
				? ExoPlayer.STATE_IDLE
				: player.getPlaybackState();
		// Idle and ended states post nothing, so updates stop until a player event or setPlayer
		// calls updateProgress again.
		if (playbackState != ExoPlayer.STATE_IDLE && playbackState != ExoPlayer.STATE_ENDED) {
			long delayMs;
			if (player.getPlayWhenReady() && playbackState == ExoPlayer.STATE_READY) {
				// Aims the next update at the next whole second. At 12,350 ms the delay is 650 ms;
				// at 12,900 ms it would be 100 ms, below 200, so it becomes 1,100 ms and lands at
				// 14,000.
				delayMs = 1000 - (position % 1000);
				if (delayMs < 200) {
					delayMs += 1000;
				}
			} else {
				// When paused or buffering, the view refreshes once a second.
				delayMs = 1000;
			}
			postDelayed(updateProgressAction, delayMs);
		}
	}

	private int progressBarValue(final long position) {
		long duration = player == null ? C.TIME_UNSET : player.getDuration();
		// Unknown or zero duration gives 0, which avoids a division by zero. Example: 30,000 ms of
		// 120,000 ms gives 30,000 * 1000 / 120,000 = 250.
		return duration == C.TIME_UNSET || duration == 0
				? 0
				: (int) ((position * PROGRESS_BAR_MAX) / duration);
	}

	private long positionValue(final int progress) {
		long duration = player == null ? C.TIME_UNSET : player.getDuration();
		// Inverse of progressBarValue: progress 250 of a 120,000 ms track gives 120,000 * 250 /
		// 1000 = 30,000 ms. Unknown duration gives 0.
		return duration == C.TIME_UNSET
				? 0
				: (duration * progress) / PROGRESS_BAR_MAX;
	}

	private final Runnable updateProgressAction = new Runnable() {
		@Override
		public void run() {
			updateProgress();
		}
	};

	private final class ComponentListener implements ExoPlayer.EventListener, SeekBar.OnSeekBarChangeListener, OnClickListener {

		// SeekBar.OnSeekBarChangeListener implementation

		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			// Only user drags update the elapsed label here; the player seeks only in
			// onStopTrackingTouch.
			if (fromUser) {
				timeCurrent.setText(stringForTime(positionValue(progress)));
			}
		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
			dragging = true;
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			// The drag ends on release. The seek is committed only while a player is attached.
			dragging = false;
			if (player != null) {
				player.seekTo(positionValue(seekBar.getProgress()));
			}
		}

		// ExoPlayer.EventListener implementation
		@Override
		public void onLoadingChanged(final boolean isLoading) {
			// don't care
		}

		@Override
		public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
			// Each state change refreshes the bar and restarts or stops the update schedule.
			updateProgress();
		}

		@Override
		public void onPositionDiscontinuity() {
			updateProgress();
		}

		@Override
		public void onTracksChanged(final TrackGroupArray tracks, final TrackSelectionArray selections) {
		}

		@Override
		public void onTimelineChanged(final Timeline timeline, final Object manifest) {
			// A new timeline can bring a new duration, so the total time and bar scale are
			// refreshed.
			updateProgress();
		}

		@Override
		public void onPlayerError(final ExoPlaybackException error) {
		}

		// OnClickListener implementation

		@Override
		public void onClick(final View view) {

		}

		@Override
		public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
			// do nothing
		}
	}

	/**
	 * Rounds to the nearest second and shows hours only when nonzero: 59,500 ms gives 60 s,
	 * "01:00"; 3,725,000 ms gives 1 h 2 min 5 s, "1:02:05". An unset time shows as "00:00".
	 */
	private String stringForTime(long timeMs) {
		if (timeMs == C.TIME_UNSET) {
			timeMs = 0;
		}
		long totalSeconds = (timeMs + 500) / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		// The formatter appends to formatBuilder, so it must be emptied first or earlier output
		// would stay in the string.
		formatBuilder.setLength(0);
		return hours > 0
				? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}
}
