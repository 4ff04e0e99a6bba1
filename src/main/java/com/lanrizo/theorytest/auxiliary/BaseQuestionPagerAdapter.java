package com.lanrizo.theorytest.auxiliary;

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
}
