package com.lanrizo.theorytest.auxiliary;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base of the question pagers' adapters: one question fragment a page, kept only while near the
 * current page, and only the current one resumed.
 */
public abstract class BaseQuestionPagerAdapter extends FragmentStatePagerAdapter {

    public BaseQuestionPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Hands each page to cachePage, whether getItem built it or it was restored after a recreation,
     * which happens without getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        cachePage(position, fragment);
        return fragment;
    }

    /** Keeps the page at this position where the adapter's callers look it up. */
    protected abstract void cachePage(int position, Object fragment);
}
