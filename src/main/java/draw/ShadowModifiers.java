package draw;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.GraphicsLayerScopeKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.unit.DpKt;

public abstract class ShadowModifiers {

    public static final Modifier shadow(Modifier modifier, float f, Shape shadow, boolean z, long j, long j2) {
        return (Float.compare(f, DpKt.getDp(0)) <= 0 && !z) ? modifier : modifier.then(ShadowGraphicsLayerKt.shadowGraphicsLayerElement(f, shadow, z, j, j2));
    }

    public static Modifier shadow(Modifier modifier, float f, Shape shadow, boolean z, long j, long j2, int i, Object obj) {
        boolean z2 = false;
        Shape resolvedShadow = (i & 2) != 0 ? RectangleShapeKt.getRectangleShape() : shadow;
        if ((i & 4) != 0) {
            if (Float.compare(f, DpKt.getDp(0)) > 0)
                z2 = true;
        } else
            z2 = z;
        long j3 = (i & 8) != 0 ? GraphicsLayerScopeKt.getDefaultShadowColor() : j;
        long j4 = (i & 16) != 0 ? GraphicsLayerScopeKt.getDefaultShadowColor() : j2;
        return shadow(modifier, f, resolvedShadow, z2, j3, j4);
    }
}
