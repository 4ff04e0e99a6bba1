/*
 * Applies an alpha modifier only when alpha is not exactly 1; for full opacity the modifier comes
 * back unchanged, so no alpha layer is added.
 */
package draw;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.AlphaKt;

public abstract class GraphicsLayerAlpha {

    public static final Modifier withAlpha(Modifier modifier, float f) {
        return f == 1.0f ? modifier : AlphaKt.alpha(modifier, f);
    }
}
