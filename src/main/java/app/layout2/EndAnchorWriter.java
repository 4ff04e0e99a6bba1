package app.layout2;

import androidx.constraintlayout.core.parser.d_2;

final class EndAnchorWriter extends HorizontalAnchorWriter {
    public EndAnchorWriter(int i, d_2 parser) {
        super(parser, i);
    }
}
