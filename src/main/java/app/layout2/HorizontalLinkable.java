package app.layout2;

import app.imaging.HorizontalAnchor;
import androidx.compose.ui.unit.DpKt;

public interface HorizontalLinkable {
    void linkTo(HorizontalAnchor horizontalAnchor, float f, float f2);

    /**
     * Bit 2 of i sets f to 0 dp and bit 4 sets f2 to 0 dp. A non-null obj is rejected.
     */
    static void linkTo$default(HorizontalLinkable horizontalLinkable, HorizontalAnchor horizontalAnchor, float f, float f2, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: linkTo-VpY3zN4");
        }
        if ((i & 2) != 0) {
            f = DpKt.getDp(0);
        }
        if ((i & 4) != 0) {
            f2 = DpKt.getDp(0);
        }
        horizontalLinkable.linkTo(horizontalAnchor, f, f2);
    }
}
