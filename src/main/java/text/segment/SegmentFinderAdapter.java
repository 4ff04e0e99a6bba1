/*
 * Wraps a Compose text SegmentFinder so platform text APIs taking android.text.SegmentFinder can
 * use it; each boundary query passes its offset through unchanged and returns the wrapped finder's
 * result as is.
 */
package text.segment;

import android.text.SegmentFinder;

import org.jetbrains.annotations.NotNull;

/**
 * Adapts Compose's SegmentFinder to the platform SegmentFinder, each boundary to the one of the
 * same name.
 */
public final class SegmentFinderAdapter extends SegmentFinder {

    final @NotNull androidx.compose.ui.text.android.selection.SegmentFinder finder;

    /**
     * Package-private, so only code in text.segment can create an adapter.
     */
    SegmentFinderAdapter(final @NotNull androidx.compose.ui.text.android.selection.SegmentFinder finder) {
        this.finder = finder;
    }

    @Override
    public int nextEndBoundary(final int offset) {
        return this.finder.nextEndBoundary(offset);
    }

    @Override
    public int nextStartBoundary(final int offset) {
        return this.finder.nextStartBoundary(offset);
    }

    @Override
    public int previousEndBoundary(final int offset) {
        return this.finder.previousEndBoundary(offset);
    }

    @Override
    public int previousStartBoundary(final int offset) {
        return this.finder.previousStartBoundary(offset);
    }
}
