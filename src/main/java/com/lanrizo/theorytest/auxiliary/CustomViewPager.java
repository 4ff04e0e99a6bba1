package com.lanrizo.theorytest.auxiliary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The question pager: the test screens turn its pages with their previous and next buttons.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void goToNextPage() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    public void goToPreviousPage() {
        setCurrentItem(getCurrentItem() - 1, true);
    }
}
