package app.layout2;

import androidx.constraintlayout.core.parser.a_2;
import androidx.constraintlayout.core.parser.d_2;

import app.imaging.HorizontalAnchor;

/**
 * Writes each link into the parser under a key named from the index given at construction.
 */
public abstract class HorizontalAnchorWriter implements HorizontalLinkable {
    private final d_2 parser;
    private final String key;

    public HorizontalAnchorWriter(d_2 parser, int i) {
        this.parser = parser;
        this.key = AnchorNames.INSTANCE.horizontalAnchorName(i);
    }

    @Override
    public final void linkTo(HorizontalAnchor horizontalAnchor, float f, float f2) {
        // The target's name comes from its own index, so both ends use the same horizontal naming.
        String targetName = AnchorNames.INSTANCE.horizontalAnchorName(horizontalAnchor.getIndex());

        // Stored under this anchor's key as [target id, target anchor name, f, f2]
        a_2 anchorArray = new constraint.ArrayValue(new char[0]);
        anchorArray.v(constraint.CLStringValue.fromString(horizontalAnchor.getId().toString()));
        anchorArray.v(constraint.CLStringValue.fromString(targetName));
        anchorArray.v(new constraint.FloatValue(f));
        anchorArray.v(new constraint.FloatValue(f2));
        // All links from this writer are written under the same key.
        parser.Q(key, anchorArray);
    }
}
