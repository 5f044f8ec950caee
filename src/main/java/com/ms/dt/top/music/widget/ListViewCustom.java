/*
 * Extends ListView to drag a separate view up and down with vertical finger movement and to report
 * when a touch ends at the last item. onTouchEvent records the raw screen position on down and
 * passes each move's vertical change to calculatorMove. On up it resets that position and calls
 * onLoadNewData once for each newly reached last position. calculatorMove clamps the dragged view
 * between the bounds given to setViewMove and disables the list while the view is pulled down.
 * showFooter and hideFooter add or remove the footer set through setFooterView.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.vn.hl.stream.music.R;

public class ListViewCustom extends ListView {

    /**
     * Raw screen coordinates of the previous touch point; 0 marks that no gesture is in progress.
     */
    private float px; // screen position
    private float py; // screen position

    private View mViewMove;
    /**
     * Bounds for the dragged view's y: mXFixBottom is the lowest allowed position and mXFixTop the
     * highest, both set by setViewMove.
     */
    private int mXFixBottom;
    private int mXFixTop;
    /**
     * While true, calculatorMove leaves the dragged view where it is.
     */
    private boolean allowMove;// alow move
    private View viewFooter;
    /**
     * Last visible position at which onLoadNewData fired, so a given position triggers one load
     * until setOldPosition changes it.
     */
    private int oldPosition;

    public ListViewCustom(Context context) {
        super(context);
    }

    public ListViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener's onTouch fires for every touch event, before any case below.
        if (listViewCustomListener != null)
            listViewCustomListener.onTouch();
        float subX = 0;
        float subY = 0;
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.e("action dweweo", "ACTION_DOWN");
                px = ev.getRawX();
                py = ev.getRawY();
                Log.e("action dweweo", px + " ACTION_DOWN " + py + "");
                break;

            case MotionEvent.ACTION_MOVE:
                subX = ev.getRawX() - px;
                subY = ev.getRawY() - py;
                // A previous y of exactly 0 is read as no gesture, so that move is not forwarded.
                // Example: down at y 500 and then a move to y 480 gives subY -20, moving the view
                // up 20 pixels.
                if (mViewMove != null && py != 0) {
                    calculatorMove(subY);
                }
                // Storing the new point makes each move report only the change since the previous
                // event, not since the down.
                px = ev.getRawX();
                py = ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                px = 0;
                py = 0;
                // Re-enabling on up undoes any setEnabled(false) left by a downward drag in
                // calculatorMove.
                setEnabled(true);
                // Example: with 20 items, lifting the finger while item 19 is last visible fires
                // once; lifting again at 19 does nothing until oldPosition changes. A list whose
                // only item is at 0 does not fire while oldPosition is still 0.
                if (getLastVisiblePosition() != oldPosition &&
                        getLastVisiblePosition() == getCount() - 1) {
                    if (listViewCustomListener != null) {
                        Log.e("ttttttttttttt", "ccccccccccccccccccccc");
                        oldPosition = getLastVisiblePosition();
                        listViewCustomListener.onLoadNewData();
                    }
                }
                break;
        }
        // The event always goes on to ListView, so list scrolling runs alongside the drag.
        return super.onTouchEvent(ev);
    }

    /**
     * Negative subY moves the view up, clamped at mXFixTop; positive subY moves it down, clamped
     * at mXFixBottom. Example: view at 300, top bound 100 and subY -250 give 50, so the view is
     * set to 100.
     */
    public void calculatorMove(float subY) {
        if (getChildCount() > 0) {
            if (!allowMove) {
                if (subY < 0) {// move up
                    if (mViewMove.getY() + subY <= mXFixTop) {
                        setEnabled(true);
                        ViewCompat.setY(mViewMove, mXFixTop);
                    } else {
                        ViewCompat.setY(mViewMove, mViewMove.getY() + subY);
                    }
                } else {// move down
                    if (mViewMove.getY() + subY >= mXFixBottom) {
                        // A disabled ListView does not scroll from touch, so the list stays still
                        // while the view is held at the bottom bound.
                        setEnabled(false);
                        ViewCompat.setY(mViewMove, mXFixBottom);
                    } else {
                        // Moving down needs the first item fully in view at the top padding;
                        // otherwise the list scrolls normally and the view stays put.
                        if (getFirstVisiblePosition() == 0 &&
                                getChildAt(0) != null &&
                                getChildAt(0).getTop() == getPaddingTop()) {
                            setEnabled(false);
                            ViewCompat.setY(mViewMove, mViewMove.getY() + subY);
                        }
                    }
                }
            }
        }
    }

    public void setViewMove(View view, int bottom, int top) {
        mViewMove = view;
        mXFixBottom = bottom;
        mXFixTop = top;
    }

    public void setFooterView(View view) {
        viewFooter = view;
    }

    /**
     * listener
     */
    private ListViewCustomListener listViewCustomListener;

    public void setListViewCustomListener(
            ListViewCustomListener listViewCustomListener) {
        this.listViewCustomListener = listViewCustomListener;
    }

    public interface ListViewCustomListener {
        public void onTouch();

        public void onPostDelta(float subX, float subY);

        public void onLoadNewData();
    }

    public void showFooter() {
        // The count check keeps the footer from being added twice.
        if (viewFooter != null && getFooterViewsCount() == 0) {
            addFooterView(viewFooter);
        }
    }

    /**
     * Exceptions from removal are caught and ignored, so this may be called whether or not the
     * footer is attached.
     */
    public void hideFooter() {
        try {

            if (viewFooter != null && getFooterViewsCount() != 0) {
                removeFooterView(viewFooter);
            }
        } catch (Exception e) {
        }

    }

    public void setOldPosition(int old) {
        oldPosition = old;
    }

    public boolean isAllowMove() {
        return allowMove;
    }

    public void setAllowMove(boolean allowMove) {
        this.allowMove = allowMove;
    }

    /**
     * Footer that inflates the list footer layout into itself; the context check skips inflation
     * when there is no context.
     */
    public static class ViewFooter extends FrameLayout {
        public ViewFooter(Context context) {
            super(context);
            init();
        }

        public ViewFooter(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            if (getContext() != null) {
                LayoutInflater.from(getContext()).inflate(R.layout.view_footer_listview, this);
            }
        }
    }
}
