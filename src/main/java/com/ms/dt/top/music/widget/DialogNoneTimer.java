/*
 * A sleep-timer dialog in which a SeekArc from 0 to 120 minutes chooses a duration, and Start
 * saves it with the start time through Utils and reports it to the listener. When a timer is
 * already running (Utils.getTimeLive above zero), a java.util.Timer ticks every second and posts
 * to the Handler to show the remaining time and move the arc until it reaches zero. Touching the
 * arc, dismissing the dialog or pressing back cancels that Timer. A cancelled Timer cannot
 * schedule again, so the countdown runs at most once per init. init creates the Handler on the
 * calling thread, so it must run on a thread with a Looper.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogNoneTimer implements View.OnClickListener {
	private Context mContext;
	private MaterialDialog dialog;
	private View view;

	public interface DialogNoneTimerListener {
		void onStartTimer(long timeMillis);

		void onDismiss();
		
		void onKeyBack();
	}

	private DialogNoneTimerListener dialogNoneTimerListener;
	private long mProgress;
	private SeekArc seekArc;
	private TextView processTimer;
	private Button btnStart;
	private Handler handler;
	/**
	 * The number of milliseconds in one minute, used to convert between arc minutes and stored
	 * milliseconds.
	 */
	private final static long MINUS_TO_MILIES = 60000;

	private int colorApp;
	private int colorBlack;

	private Timer timer;

	/**
	 * This is true only while the user drags the arc, and only then does onProgressChanged rewrite
	 * the label from the arc value.
	 */
	private boolean startTouch;

	public DialogNoneTimer() {
	}

	public DialogNoneTimer(Context context) {
		init(context);
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	public void init(Context context) {
		mContext = context;
		handler = new Handler();
		timer = new Timer();
		colorApp = ContextCompat.getColor(context, R.color.color_yellow_app);
		colorBlack = ContextCompat.getColor(context, R.color.black);
		dialog = new MaterialDialog(mContext);
		dialog.setCanceledOnTouchOutside(true);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_none_timer, null);
		view.findViewById(R.id.btn_start).setOnClickListener(this);
		btnStart = (Button) view.findViewById(R.id.btn_start);
		long timeSleep = Utils.getTimeLive(mContext);
		processTimer = (TextView) view.findViewById(R.id.process_time);
		processTimer.setText(Utils.miliesSecondToTime(timeSleep));
		seekArc = (SeekArc) view.findViewById(R.id.seekArc);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			changeSizeDialog((int) mContext.getResources().getDimension(R.dimen.height_dilalog_timer));
		else
			changeSizeDialog((int) mContext.getResources().getDimension(R.dimen.height_dilalog_timer_full));
		// Progress of the arc is counted in minutes
		seekArc.setMax(120);
		// The remaining milliseconds become whole minutes by integer division, so 150000 ms puts
		// the arc at 2.
		seekArc.setProgress((int) (timeSleep / MINUS_TO_MILIES));

		seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
				startTouch = false;
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {
				startTouch = true;
				// The countdown stops for good once the user starts dragging, because a cancelled
				// Timer does not resume.
				timer.cancel();
			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
				mProgress = progress;
				// The Start text is in the app colour for any non-zero value and black at zero,
				// which matches onClick ignoring zero.
				if (mProgress != 0)
					btnStart.setTextColor(colorApp);
				else
					btnStart.setTextColor(colorBlack);
				if (startTouch) {
					String time;
					// The label shows whole minutes with ":00" and pads values below 10 with a
					// zero: 5 gives "05:00", 45 gives "45:00" and 120 gives "120:00".
					if (progress < 10)
						time = "0" + progress + ":00";
					else
						time = progress + ":00";
					processTimer.setText(time);
				}

			}
		});

		dialog.setView(view);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The Timer is cancelled on every dismissal, including touches outside the dialog,
				// so the periodic task stops updating these views.
				timer.cancel();
				if (dialogNoneTimerListener != null) {
					dialogNoneTimerListener.onDismiss();
				}
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					Log.e("onKey", "onKey");
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
						if (dialogNoneTimerListener != null) {
							dialogNoneTimerListener.onKeyBack();
						}
					}
					break;
				}

				// Every key and action is consumed. Only back on ACTION_DOWN closes the dialog and
				// reports onKeyBack.
				return true;
			}
		});

		if (timeSleep > 0)
			countTimer();
		else
			timer.cancel();
	}

	public void changeSizeDialog(int size) {
		seekArc.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size));
	}

	public void countTimer() {
		// The first tick comes after one second and then one follows every second. The task runs
		// on the Timer's own thread, so view updates are posted to the Handler.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						long millis = Utils.getTimeLive(mContext);
						if (millis > 0) {
							processTimer.setText(Utils.miliesSecondToTime(millis));
							seekArc.setProgress((int) (millis / MINUS_TO_MILIES));
						} else {
							// The timer cancels itself once the stored remaining time reaches
							// zero, which ends the ticking.
							timer.cancel();
						}
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// Start does nothing unless a listener is set and at least one minute is chosen. 30
			// minutes is stored and reported as 1800000 ms, along with the current time as the
			// start point.
			if (dialogNoneTimerListener != null && mProgress > 0) {
				dismiss();
				Utils.putTimer(mContext, Utils.TIMER_SLEEP, mProgress * MINUS_TO_MILIES);
				Utils.putTimer(mContext, Utils.TIMER_CURRENT, System.currentTimeMillis());
				dialogNoneTimerListener.onStartTimer(mProgress * MINUS_TO_MILIES);
			}
			break;
		default:
			break;
		}
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void show() {
		if (dialog != null)
			dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// The Timer is cancelled only when the dialog exists.
			timer.cancel();
		}
	}

	public void setDialogNoneTimerListener(DialogNoneTimerListener dialogNoneTimerListener) {
		this.dialogNoneTimerListener = dialogNoneTimerListener;
	}

}
