package text.segment;

import org.jetbrains.annotations.NotNull;

/**
 * Filters iterator boundaries: a start (a, c) must sit before a non-whitespace char, an end (b, d)
 * after one.
 */
public final class WhitespaceBoundaryFinder implements f_2 {

    private final @NotNull CharSequence text;
    private final @NotNull i_2 iterator;

    public WhitespaceBoundaryFinder(final CharSequence text, final i_2 iterator) {
        this.text = text;
        this.iterator = iterator;
    }

    @Override
    public int a(int offset) {
        int at = offset;
        while (true) {
            at = this.iterator.p(at);
            // The text length has no following character, so it cannot start a segment and ends
            // the search.
            if (at == -1 || at == this.text.length()) return -1;
            if (!Character.isWhitespace(this.text.charAt(at))) return at;
        }
    }

    @Override
    public int b(int offset) {
        int at = offset;
        while (true) {
            at = this.iterator.q(at);
            // Offset 0 has no preceding character, so it cannot end a segment.
            if (at == -1 || at == 0) return -1;
            if (!Character.isWhitespace(this.text.charAt(at - 1))) return at;
        }
    }

    @Override
    public int c(final int offset) {
        int at = offset;
        while (true) {
            at = this.iterator.q(at);
            if (at == -1) {
                return -1;
            }
            if (!Character.isWhitespace(this.text.charAt(at))) {
                return at;
            }
        }
    }

    @Override
    public int d(final int offset) {
        int at = offset;
        while (true) {
            at = this.iterator.p(at);
            if (at == -1) {
                return -1;
            }
            if (!Character.isWhitespace(this.text.charAt(at - 1))) {
                return at;
            }
        }
    }
}
