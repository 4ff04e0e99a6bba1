package app.layout2;

import androidx.constraintlayout.core.parser.d_2;

/**
 * Holds the parser it was constructed with.
 */
final class ParserHolder implements ParserSource {
    private final d_2 parser;

    public ParserHolder(d_2 parser) {
        this.parser = parser;
    }
}
