/*
 * A pager that ignores touch, so only goToNextPage moves it, one page forward with animation; page
 * selections are passed to a single PageChangeListener the screen sets.
 */
package com.lanrizo.theorytest.auxiliary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that only moves forward, one page at a time, when the screen asks it to: swipes are
 * ignored, so an answered question can't be gone back to.
 */
public class OneWayViewPager extends ViewPager {

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    private PageChangeListener pageChangeListener;

    public OneWayViewPager(Context context) {
        super(context);
        // Both constructors register the forwarding listener once, so setPageChangeListener can be
        // called or changed at any time later.
        forwardPageChanges();
    }

    public OneWayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        forwardPageChanges();
    }

    private void forwardPageChanges() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void goToNextPage() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false from both touch methods keeps swipes from moving the pager, while
        // touches still reach the page's own views, so their buttons work.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
