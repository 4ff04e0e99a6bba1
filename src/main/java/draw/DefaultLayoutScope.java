/*
 * Provides one shared LayoutScope whose answers never change: a zero size, left-to-right
 * direction, and a density of 1 with a font scale of 1. All three are set once in the static
 * initializer.
 */
package draw;

import androidx.compose.ui.geometry.SizeKt;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DensityKt;
import androidx.compose.ui.unit.LayoutDirection;

final class DefaultLayoutScope implements LayoutScope {
    public static final DefaultLayoutScope INSTANCE = new DefaultLayoutScope();
    private static final LayoutDirection layoutDirection;
    private static final long size;
    private static final Density density;

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private DefaultLayoutScope() {
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public Density getDensity() {
        return density;
    }

    @Override
    public LayoutDirection getLayoutDirection() {
        return layoutDirection;
    }

    static {
        // Size is packed into a long in Compose's encoding; here both width and height are 0.
        size = SizeKt.Size(0.0f, 0.0f);
        layoutDirection = LayoutDirection.Ltr;
        density = DensityKt.Density(1.0f, 1.0f);
    }
}
