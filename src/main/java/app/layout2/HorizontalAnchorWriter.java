/*
 * Writes horizontal anchor links into a constraint-layout CLObject. The key is fixed at
 * construction from the anchor index through AnchorNames. Each linkTo call builds a four-element
 * array describing the target and stores it under that key.
 */
package app.layout2;

import androidx.constraintlayout.core.parser.CLArray;
import androidx.constraintlayout.core.parser.CLObject;

import app.imaging.HorizontalAnchor;

public abstract class HorizontalAnchorWriter implements HorizontalLinkable {
    private final CLObject parser;
    private final String key;

    public HorizontalAnchorWriter(CLObject parser, int i) {
        this.parser = parser;
        // Computed once, so every link from this writer lands under the same key.
        this.key = AnchorNames.INSTANCE.horizontalAnchorName(i);
    }

    @Override
    public final void linkTo(HorizontalAnchor horizontalAnchor, float margin, float goneMargin) {
        // The target's name comes from its own index through the same AnchorNames lookup, so both
        // ends use one naming scheme.
        String targetName = AnchorNames.INSTANCE.horizontalAnchorName(horizontalAnchor.getIndex());

        // Stored under this anchor's key as [target id, target anchor name, margin, goneMargin]
        CLArray anchorArray = new CLArray(new char[0]);
        anchorArray.add(constraint.CLStringValue.fromString(horizontalAnchor.getId().toString()));
        anchorArray.add(constraint.CLStringValue.fromString(targetName));
        anchorArray.add(new constraint.FloatValue(margin));
        anchorArray.add(new constraint.FloatValue(goneMargin));
        // Putting under the same key again replaces the earlier link from this writer.
        parser.put(key, anchorArray);
    }
}
