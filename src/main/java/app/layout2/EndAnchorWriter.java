/*
 * HorizontalAnchorWriter whose constructor takes the index first and passes it on in base order.
 */
package app.layout2;

import androidx.constraintlayout.core.parser.CLObject;

final class EndAnchorWriter extends HorizontalAnchorWriter {
    public EndAnchorWriter(int i, CLObject parser) {
        super(parser, i);
    }
}
