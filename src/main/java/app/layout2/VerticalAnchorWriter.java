package app.layout2;

import androidx.constraintlayout.core.parser.a_2;
import androidx.constraintlayout.core.parser.d_2;

import app.imaging.VerticalAnchor;

/**
 * Writes each link into the parser under a key named from the index given at construction.
 */
public abstract class VerticalAnchorWriter implements VerticalLinkable {
    private final d_2 parser;
    private final String key;

    public VerticalAnchorWriter(d_2 parser, int i) {
        this.parser = parser;
        this.key = AnchorNames.INSTANCE.verticalAnchorName(i);
    }

    @Override
    public final void linkTo(VerticalAnchor verticalAnchor, float f, float f2) {
        // The target's name comes from its own index, so both ends use the same vertical naming.
        String targetName = AnchorNames.INSTANCE.verticalAnchorName(verticalAnchor.getIndex());

        // Stored under this anchor's key as [target id, target anchor name, f, f2]
        a_2 anchorArray = new constraint.ArrayValue(new char[0]);
        anchorArray.v(constraint.CLStringValue.fromString(verticalAnchor.getId().toString()));
        anchorArray.v(constraint.CLStringValue.fromString(targetName));
        anchorArray.v(new constraint.FloatValue(f));
        anchorArray.v(new constraint.FloatValue(f2));
        // All links from this writer are written under the same key.
        parser.Q(key, anchorArray);
    }
}
