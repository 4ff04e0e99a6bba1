package com.lanrizo.theorytest.auxiliary.fancyshowcase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows showcases one after the other: when the one on screen is hidden, the next one comes up.
 */
public class ShowcaseSequence {
    private final List<ShowcaseView> queue = new ArrayList<>();
    private ShowcaseView current;

    public void add(ShowcaseView showcase) {
        queue.add(showcase);
    }

    public void show() {
        if (current == null) {
            next();
        }
    }

    /**
     * Hides the showcase on screen, if any, and shows the next one.
     */
    public void next() {
        ShowcaseView shown = current;
        current = null;
        if (shown != null) {
            shown.hide();
        }
        if (!queue.isEmpty()) {
            current = queue.remove(0);
            current.sequence = this;
            current.show();
        }
    }

    /**
     * Removes the showcase on screen and the ones still waiting, each reported as skipped.
     */
    public void cancel() {
        List<ShowcaseView> dropped = new ArrayList<>(queue);
        queue.clear();
        if (current != null) {
            dropped.add(0, current);
            current = null;
        }
        for (ShowcaseView showcase : dropped) {
            showcase.skip();
        }
    }

    void onHidden(ShowcaseView showcase) {
        if (showcase == current) {
            current = null;
            next();
        }
    }
}
