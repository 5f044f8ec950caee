package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Stand-in for BlurView: a frame whose background is a blurred copy of the part of the root view
 * (given to {@link #setupWith}) that lies behind it. Before a frame is drawn, if the root changed,
 * the root is drawn (without this view) into a bitmap at 1/8 size, blurred with the
 * {@link BlurAlgorithm}, and drawn stretched under the frame's children.
 */
public class BlurView extends FrameLayout {

    private static final float DOWNSCALE = 8f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private final int[] rootLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The root is dirty after this view's own invalidate too; that change alone needs no
            // new blur, or every frame would schedule the next one.
            if (rootView != null && (stale || (rootView.isDirty() && !selfInvalidated))) {
                updateBlur();
            } else {
                selfInvalidated = false;
            }
            return true;
        }
    };

    private ViewGroup rootView;
    private BlurAlgorithm blurAlgorithm;
    private float blurRadius = 16f;
    private Bitmap bitmap;
    private Bitmap blurred;
    private Canvas bitmapCanvas;
    private boolean stale = true;
    private boolean drawingRoot;
    private boolean selfInvalidated;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Blurs what {@code rootView} shows behind this view; set the algorithm and radius next. */
    public ControllerSettings setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        stale = true;
        invalidate();
        return new ControllerSettings();
    }

    /** Fluent settings of the blur. */
    public class ControllerSettings {

        public ControllerSettings blurAlgorithm(BlurAlgorithm algorithm) {
            blurAlgorithm = algorithm;
            stale = true;
            invalidate();
            return this;
        }

        public ControllerSettings blurRadius(float radius) {
            blurRadius = radius;
            stale = true;
            invalidate();
            return this;
        }
    }

    private void updateBlur() {
        stale = false;
        if (blurAlgorithm == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = (int) Math.ceil(getWidth() / DOWNSCALE);
        int height = (int) Math.ceil(getHeight() / DOWNSCALE);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // A fresh canvas each time: the test host's canvas shadow may drop a kept one's native
        // object between frames.
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        rootView.getLocationInWindow(rootLocation);
        getLocationInWindow(ownLocation);
        int saved = bitmapCanvas.save();
        bitmapCanvas.scale((float) width / getWidth(), (float) height / getHeight());
        bitmapCanvas.translate(rootLocation[0] - ownLocation[0], rootLocation[1] - ownLocation[1]);
        drawingRoot = true;
        try {
            rootView.draw(bitmapCanvas);
        } finally {
            drawingRoot = false;
            bitmapCanvas.restoreToCount(saved);
        }
        blurred = blurAlgorithm.blur(bitmap, blurRadius);
        selfInvalidated = true;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawingRoot) {
            return; // this view is left out of its own snapshot
        }
        if (blurred != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(blurred, null, bounds, paint);
        }
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stale = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        stale = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }
}
