/*
 * Writes vertical anchor links into a constraint-layout CLObject. The key is fixed at construction
 * from the anchor index through AnchorNames. Each linkTo call stores a four-element array
 * describing the target under that key, replacing any earlier link from this writer.
 */
package app.layout2;

import androidx.constraintlayout.core.parser.CLArray;
import androidx.constraintlayout.core.parser.CLObject;

import app.imaging.VerticalAnchor;

public abstract class VerticalAnchorWriter implements VerticalLinkable {
    private final CLObject parser;
    private final String key;

    public VerticalAnchorWriter(CLObject parser, int i) {
        this.parser = parser;
        this.key = AnchorNames.INSTANCE.verticalAnchorName(i);
    }

    @Override
    public final void linkTo(VerticalAnchor verticalAnchor, float margin, float goneMargin) {
        // The target's name comes from its own index through the same vertical naming, so both
        // ends match.
        String targetName = AnchorNames.INSTANCE.verticalAnchorName(verticalAnchor.getIndex());

        // Stored under this anchor's key as [target id, target anchor name, margin, goneMargin]
        CLArray anchorArray = new CLArray(new char[0]);
        anchorArray.add(constraint.CLStringValue.fromString(verticalAnchor.getId().toString()));
        anchorArray.add(constraint.CLStringValue.fromString(targetName));
        anchorArray.add(new constraint.FloatValue(margin));
        anchorArray.add(new constraint.FloatValue(goneMargin));
        parser.put(key, anchorArray);
    }
}
