/*
 * Extends RecyclerView so that each touch event reports the last visible adapter position to a
 * listener, which decides when to load more items. The layout manager is cast by device type, so a
 * tablet needs a GridLayoutManager and other devices need a LinearLayoutManager.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.vn.hl.stream.music.utils.Utils;

public class RecyclerViewCustom extends RecyclerView {

	public RecyclerViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewCustom(Context context) {
		super(context);
	}

	// Reports the last visible item position on every touch so more videos can be loaded
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		// Runs for each MotionEvent, including every move during a drag, so the listener can get
		// the same position many times and must tolerate repeats; with nothing visible it gets
		// RecyclerView.NO_POSITION.
		if (recyclerViewCustomListener != null) {
			if (!Utils.isTablet(getContext())) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
				Log.e("position", linearLayoutManager.findLastVisibleItemPosition() + " nn");
				recyclerViewCustomListener.loadVideos(linearLayoutManager.findLastVisibleItemPosition());
			} else {
				GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
				Log.e("position", gridLayoutManager.findLastVisibleItemPosition() + " nn");
				recyclerViewCustomListener.loadVideos(gridLayoutManager.findLastVisibleItemPosition());
			}
		}

		// Delegating to super after the report keeps normal scrolling and flinging working.
		return super.onTouchEvent(motionEvent);
	}

	public interface RecyclerViewCustomListener {
		void loadVideos(int lastPosition);
	}

	private RecyclerViewCustomListener recyclerViewCustomListener;

	public void setRecyclerViewCustomListener(RecyclerViewCustomListener recyclerViewCustomListener) {
		this.recyclerViewCustomListener = recyclerViewCustomListener;
	}
}
