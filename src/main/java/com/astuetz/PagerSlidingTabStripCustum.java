/*
 * Lays out one text tab per label in a horizontal scrolling row and paints the selection
 * indicator, a bottom underline and the dividers itself in onDraw. setViewPager rebuilds the row
 * and resets the selection to the first tab. A tap calls selectTab, which restyles the tabs,
 * scrolls the tapped one into view and redraws, and then hands that tab's code and label to the
 * listener. currentPosition is shared by the styling, the scrolling and the drawing. The labels
 * and codes fields are read when a tab is tapped, so they must stay parallel to the row of tabs.
 */
package com.astuetz;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vn.hl.stream.music.R;

import java.util.Locale;

/**
 * Scrolling strip of text tabs drawn like PagerSlidingTabStrip (an indicator under the selected
 * tab, an underline along the bottom, dividers between tabs), but built from parallel label and
 * code arrays instead of a ViewPager. A tapped tab becomes the selected one and is reported to
 * the listener with its code and label. The same psts* attributes style it.
 */
public class PagerSlidingTabStripCustum extends HorizontalScrollView {

    /**
     * The constructor reads these back by index, in the order of this array: 0 is the text size
     * and 1 is the text colour.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.textSize, android.R.attr.textColor};

    /**
     * Receives the tab the user tapped, also when it was already selected.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(String code, String country);
    }

    /**
     * Single child of the scroll view; its children are the tab TextViews, and child i belongs to
     * labels[i] and codes[i].
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint;
    private final Paint dividerPaint;

    private String[] labels = new String[0];
    private String[] codes = new String[0];
    /**
     * Index of the selected tab in tabsContainer; the bold text and the indicator both follow it.
     */
    private int currentPosition = 0;
    private OnTabReselectedListener onTabReselectedListener;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * The sizes below are in dp (the text size in sp) until the constructor turns them into
     * pixels.
     */
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int dividerPadding = 12;
    private int tabPadding = 24;
    private int dividerWidth = 1;
    private int scrollOffset = 52;
    private int tabTextSize = 12;
    private int tabTextColor = 0xFF666666;
    private int tabBackgroundResId = R.drawable.background_tab;
    private boolean textAllCaps = true;

    public PagerSlidingTabStripCustum(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripCustum(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripCustum(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The container stretches to at least the strip's width, so the underline spans the whole
        // view even when the tabs are narrower.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator, underline and dividers
        // would not be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Defaults become pixels before the attributes are read, because the attributes already
        // return pixels and replace them. With density 2.0, 8 dp gives 16 px; the int cast
        // truncates, so 1 dp at density 1.5 gives 1 px.
        indicatorHeight = dp(dm, indicatorHeight);
        underlineHeight = dp(dm, underlineHeight);
        dividerPadding = dp(dm, dividerPadding);
        tabPadding = dp(dm, tabPadding);
        dividerWidth = dp(dm, dividerWidth);
        scrollOffset = dp(dm, scrollOffset);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
        tabTextColor = a.getColor(1, tabTextColor);
        a.recycle();

        // Any psts* attribute that the layout does not set keeps the pixel default computed above.
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        a.recycle();

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // The divider width reaches the paint only here, at construction, and no attribute sets
        // it.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private static int dp(DisplayMetrics dm, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
    }

    /**
     * Builds one tab per label; codes[i] is the code of labels[i], so both arrays must have the
     * same length and order. The first tab starts selected, without a report.
     */
    public void setViewPager(String[] labels, String[] codes) {
        // A null array counts as empty, so a null argument leaves the strip with no tabs.
        this.labels = labels != null ? labels : new String[0];
        this.codes = codes != null ? codes : new String[0];
        currentPosition = 0;
        tabsContainer.removeAllViews();
        // Labels or codes beyond the shorter array get no tab, so every tab index is valid in both
        // arrays.
        int count = Math.min(this.labels.length, this.codes.length);
        for (int i = 0; i < count; i++) {
            addTab(i, this.labels[i]);
        }
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(textAllCaps ? title.toUpperCase(Locale.getDefault()) : title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection comes before the report, so the listener runs after the restyling and
                // the scroll have started.
                selectTab(position);
                if (onTabReselectedListener != null) {
                    // The arrays are read at tap time; setViewPager replaces them and removes the
                    // old tabs together, so position still matches.
                    onTabReselectedListener.onTabReselected(codes[position], labels[position]);
                }
            }
        });
        // Each tab is as wide as its text plus tabPadding on both sides, and as tall as the strip.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(tabTextColor);
            // Only the selected tab is bold and all others are reset to normal, so this must run
            // after every change of currentPosition.
            tab.setTypeface(null, i == currentPosition ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Moves the indicator to the tab and scrolls it into view.
     */
    private void selectTab(int position) {
        currentPosition = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Tabs after the first end up scrollOffset pixels from the left edge, which leaves
            // part of the previous tab in view. A tab at left 300 with an offset of 104 scrolls to
            // 196; a negative result, such as a tab at left 50, is clamped to 0.
            int x = tab.getLeft() - (position > 0 ? scrollOffset : 0);
            smoothScrollTo(Math.max(0, x), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // In the layout editor, or with no tabs, only the scroll view's own drawing is done.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();

        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            rectPaint.setColor(indicatorColor);
            // The indicator spans the selected tab's left and right edges on the bottom
            // indicatorHeight pixels. The underline is drawn after it and paints over its lowest
            // underlineHeight pixels.
            canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, rectPaint);
        }

        rectPaint.setColor(underlineColor);
        // The container's width is used rather than the view's, so the underline also covers tabs
        // scrolled out of sight.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // There are count - 1 dividers: one at the right edge of each tab except the last, inset
        // by dividerPadding from the top and the bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.onTabReselectedListener = listener;
    }
}
