/*
 * ParserSource that keeps the CLObject passed to it.
 */
package app.layout2;

import androidx.constraintlayout.core.parser.CLObject;

final class ParserHolder implements ParserSource {
    private final CLObject parser;

    public ParserHolder(CLObject parser) {
        this.parser = parser;
    }
}
