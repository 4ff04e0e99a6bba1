package app.layout2;

import androidx.constraintlayout.core.parser.d_2;

/**
 * Takes the index first, then the parser, and passes both on unchanged.
 */
final class StartAnchorWriter extends VerticalAnchorWriter {
    public StartAnchorWriter(int i, d_2 parser) {
        super(parser, i);
    }
}
