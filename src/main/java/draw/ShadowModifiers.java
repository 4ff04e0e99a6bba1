package draw;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ShadowGraphicsLayerElement;

import graphics.Shadow;
import graphics.ShadowColors;
import graphics.ShapeKt;

import unit.DpKt;

public abstract class ShadowModifiers {

    public static final Modifier shadow(Modifier modifier, float f, Shadow shadow, boolean z, long j, long j2) {
        return (DpKt.compare(f, DpKt.dp(0)) <= 0 && !z) ? modifier : modifier.then(new ShadowGraphicsLayerElement(f, shadow, z, j, j2, null));
    }

    public static Modifier shadow(Modifier modifier, float f, Shadow shadow, boolean z, long j, long j2, int i, Object obj) {
        boolean z2 = false;
        Shadow resolvedShadow = (i & 2) != 0 ? ShapeKt.defaultShape() : shadow;
        if ((i & 4) != 0) {
            if (DpKt.compare(f, DpKt.dp(0)) > 0)
                z2 = true;
        } else
            z2 = z;
        long j3 = (i & 8) != 0 ? ShadowColors.defaultColor() : j;
        long j4 = (i & 16) != 0 ? ShadowColors.defaultColor() : j2;
        return shadow(modifier, f, resolvedShadow, z2, j3, j4);
    }
}
