package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for SeekArc: a circular seek control. The progress (0..max) is drawn as an arc
 * clockwise from the top with a thumb at its end; a touch sets the progress from the touch's angle
 * around the centre. The listener hears every progress set, with {@code fromUser} true for touches.
 */
public class SeekArc extends View {

    /** Hears progress changes and the start and end of a touch. */
    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFD6D6D6);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFB300);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the largest progress (at least 1); a larger progress is cut down to it. */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        if (progress > this.max) {
            updateProgress(this.max, false);
        }
        invalidate();
    }

    /** Sets the progress, kept within 0..max; the listener hears it with fromUser false. */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = Math.max(4f, size / 16f);
        float radius = (size - 2 * stroke) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        trackPaint.setStrokeWidth(stroke / 2);
        progressPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        float sweep = 360f * progress / max;
        canvas.drawArc(oval, -90f, sweep, false, progressPaint);
        double angle = Math.toRadians(sweep - 90f);
        progressPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                stroke, progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                progressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                progressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                progressFromTouch(event.getX(), event.getY());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Angle clockwise from the top, 0..360 degrees, as a share of max. */
    private void progressFromTouch(float x, float y) {
        double dx = x - (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0);
        double dy = y - (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0);
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        updateProgress((int) Math.round(degrees / 360 * max), true);
    }
}
