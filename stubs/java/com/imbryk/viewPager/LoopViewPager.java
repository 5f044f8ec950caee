package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for LoopViewPager: a ViewPager whose pages wrap around. The adapter set on it is
 * wrapped with one extra page at each end (a copy of the last page before the first, a copy of
 * the first after the last); when a swipe settles on a copy, the pager jumps without animation
 * to the real page, so swiping on from the last page reaches the first and back.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    wrapAround();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null && loopAdapter.looping()) {
            super.setCurrentItem(1, false);
        }
    }

    /** The adapter that was set, so tab strips see its real pages and titles. */
    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.real;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter == null ? super.getCurrentItem() : loopAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter != null && loopAdapter.looping() ? item + 1 : item, smoothScroll);
    }

    /**
     * The listener (a tab strip's) hears real page positions; from the last real page on into the
     * copy of the first, it hears the last page at rest.
     */
    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (loopAdapter == null || !loopAdapter.looping()) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                    return;
                }
                int real = loopAdapter.toReal(position);
                if (real == loopAdapter.real.getCount() - 1) {
                    listener.onPageScrolled(real, 0, 0);
                } else {
                    listener.onPageScrolled(real, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(loopAdapter == null ? position : loopAdapter.toReal(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Jumps from a copy page to the real page it copies. */
    private void wrapAround() {
        if (loopAdapter == null || !loopAdapter.looping()) {
            return;
        }
        int realCount = loopAdapter.real.getCount();
        int item = super.getCurrentItem();
        if (item == 0) {
            super.setCurrentItem(realCount, false);
        } else if (item == realCount + 1) {
            super.setCurrentItem(1, false);
        }
    }

    /** Shows the real adapter's pages with a copy page at each end when it has two or more. */
    private static final class LoopAdapter extends PagerAdapter {

        final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
        }

        boolean looping() {
            return real.getCount() > 1;
        }

        int toReal(int position) {
            int count = real.getCount();
            return looping() ? (position - 1 + count) % count : position;
        }

        @Override
        public int getCount() {
            return looping() ? real.getCount() + 2 : real.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }
    }
}
