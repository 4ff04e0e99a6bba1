package draw;

import androidx.compose.ui.Modifier;

public abstract class GraphicsLayerAlpha {

    public static final Modifier withAlpha(Modifier modifier, float f) {
        return f == 1.0f ? modifier : androidx.compose.ui.graphics.f_2.e(modifier, 0.0f, 0.0f, f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0L, null, true, null, 0L, 0L, 0, 0, null, 520187, null);
    }
}
