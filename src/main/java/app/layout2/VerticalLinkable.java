package app.layout2;

import app.imaging.VerticalAnchor;
import androidx.compose.ui.unit.DpKt;

public interface VerticalLinkable {
    void linkTo(VerticalAnchor verticalAnchor, float margin, float goneMargin);

    /**
     * Bit 2 of mask sets margin to 0 dp and bit 4 sets goneMargin to 0 dp. A non-null obj is rejected.
     */
    static void linkTo$default(VerticalLinkable verticalLinkable, VerticalAnchor verticalAnchor, float margin, float goneMargin, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: linkTo-VpY3zN4");
        }
        if ((mask & 2) != 0) {
            margin = DpKt.getDp(0);
        }
        if ((mask & 4) != 0) {
            goneMargin = DpKt.getDp(0);
        }
        verticalLinkable.linkTo(verticalAnchor, margin, goneMargin);
    }
}
