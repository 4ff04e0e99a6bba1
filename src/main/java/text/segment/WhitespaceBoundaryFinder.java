/*
 * Turns a WordIterator's boundaries into segment boundaries that skip whitespace. Each method
 * steps the iterator forward or backward from the offset, repeatedly skipping boundaries that
 * start or end on whitespace. It returns the first boundary that qualifies, or -1 once the
 * iterator runs out.
 */
package text.segment;

import androidx.compose.ui.text.android.selection.SegmentFinder;
import androidx.compose.ui.text.android.selection.WordIterator;

import org.jetbrains.annotations.NotNull;

/**
 * Filters iterator boundaries: a start (nextStartBoundary, previousStartBoundary) must sit before a
 * non-whitespace char, an end (previousEndBoundary, nextEndBoundary) after one.
 */
public final class WhitespaceBoundaryFinder implements SegmentFinder {

    private final @NotNull CharSequence text;
    private final @NotNull WordIterator iterator;

    public WhitespaceBoundaryFinder(final CharSequence text, final WordIterator iterator) {
        this.text = text;
        this.iterator = iterator;
    }

    @Override
    public int nextStartBoundary(int offset) {
        int at = offset;
        while (true) {
            at = this.iterator.nextBoundary(at);
            // At the text's end no character follows, so no segment can start there; stopping also
            // keeps charAt from reading past the last index.
            if (at == -1 || at == this.text.length()) return -1;
            if (!Character.isWhitespace(this.text.charAt(at))) return at;
        }
    }

    @Override
    public int previousEndBoundary(int offset) {
        int at = offset;
        while (true) {
            at = this.iterator.prevBoundary(at);
            // At 0 there is no character before the boundary, so no segment can end there;
            // stopping also keeps charAt from reading index -1.
            if (at == -1 || at == 0) return -1;
            if (!Character.isWhitespace(this.text.charAt(at - 1))) return at;
        }
    }

    @Override
    public int previousStartBoundary(final int offset) {
        int at = offset;
        while (true) {
            // Unlike previousEndBoundary, 0 is not rejected, since a segment may start at the very
            // beginning of the text.
            at = this.iterator.prevBoundary(at);
            if (at == -1) {
                return -1;
            }
            if (!Character.isWhitespace(this.text.charAt(at))) {
                return at;
            }
        }
    }

    @Override
    public int nextEndBoundary(final int offset) {
        int at = offset;
        while (true) {
            at = this.iterator.nextBoundary(at);
            if (at == -1) {
                return -1;
            }
            // An end boundary qualifies only if the character just before it is not whitespace, so
            // a boundary right after a space is skipped.
            if (!Character.isWhitespace(this.text.charAt(at - 1))) {
                return at;
            }
        }
    }
}
