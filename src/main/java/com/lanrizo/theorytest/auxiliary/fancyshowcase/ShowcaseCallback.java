package com.lanrizo.theorytest.auxiliary.fancyshowcase;

/**
 * The dismiss listener of a showcase: onDismissed when it is hidden after being shown (by a touch
 * or by hide()), onSkipped when a cancelled sequence drops it.
 */
public interface ShowcaseCallback {
    void onDismissed(String id);

    void onSkipped(String id);
}
