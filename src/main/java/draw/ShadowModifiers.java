/*
 * Adds a shadow graphics layer to a modifier. An overload fills unspecified arguments with
 * defaults picked by bits in a mask, then delegates to the first method.
 */
package draw;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.GraphicsLayerScopeKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.unit.DpKt;

public abstract class ShadowModifiers {

    public static final Modifier shadow(Modifier modifier, float elevation, Shape shape, boolean clip, long ambientColor, long spotColor) {
        // With elevation at or below 0 dp and no clipping, nothing would be drawn or clipped, so
        // the modifier is returned as is.
        return (Float.compare(elevation, DpKt.getDp(0)) <= 0 && !clip) ? modifier : modifier.then(ShadowGraphicsLayerKt.shadowGraphicsLayerElement(elevation, shape, clip, ambientColor, spotColor));
    }

    /**
     * Mask bits: 2 picks the rectangle shape, 4 derives clip from the elevation, and 8 and 16 pick
     * the default ambient and spot shadow colors.
     */
    public static Modifier shadow(Modifier modifier, float elevation, Shape shape, boolean clip, long ambientColor, long spotColor, int mask, Object obj) {
        boolean resolvedClip = false;
        Shape resolvedShape = (mask & 2) != 0 ? RectangleShapeKt.getRectangleShape() : shape;
        if ((mask & 4) != 0) {
            // For example, mask 6 with elevation 4 dp gives a rectangle shape and clip true; the
            // same mask with elevation 0 gives clip false, so the first method returns the
            // modifier unchanged.
            if (Float.compare(elevation, DpKt.getDp(0)) > 0)
                resolvedClip = true;
        } else
            resolvedClip = clip;
        long resolvedAmbientColor = (mask & 8) != 0 ? GraphicsLayerScopeKt.getDefaultShadowColor() : ambientColor;
        long resolvedSpotColor = (mask & 16) != 0 ? GraphicsLayerScopeKt.getDefaultShadowColor() : spotColor;
        return shadow(modifier, elevation, resolvedShape, resolvedClip, resolvedAmbientColor, resolvedSpotColor);
    }
}
