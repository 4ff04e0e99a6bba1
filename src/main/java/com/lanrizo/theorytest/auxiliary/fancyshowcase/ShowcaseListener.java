package com.lanrizo.theorytest.auxiliary.fancyshowcase;

import android.view.View;

/**
 * Told once the showcase has inflated its content layout, so the caller can fill in the text and
 * wire the buttons.
 */
public interface ShowcaseListener {
    void onViewInflated(ShowcaseView showcase, View content);
}
