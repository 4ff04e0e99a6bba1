package text.segment;

import android.text.SegmentFinder;

import org.jetbrains.annotations.NotNull;

/**
 * Adapts f_2 to the platform SegmentFinder: nextEnd goes to d, nextStart to a, previousEnd to b,
 * previousStart to c.
 */
public final class SegmentFinderAdapter extends SegmentFinder {

    final @NotNull f_2 finder;

    SegmentFinderAdapter(final @NotNull f_2 finder) {
        this.finder = finder;
    }

    @Override
    public int nextEndBoundary(final int offset) {
        return this.finder.d(offset);
    }

    @Override
    public int nextStartBoundary(final int offset) {
        return this.finder.a(offset);
    }

    @Override
    public int previousEndBoundary(final int offset) {
        return this.finder.b(offset);
    }

    @Override
    public int previousStartBoundary(final int offset) {
        return this.finder.c(offset);
    }
}
