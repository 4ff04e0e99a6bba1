package draw;

import geometry.Size;

import unit.Density;
import unit.DensityKt;
import unit.LayoutDirection;

final class DefaultLayoutScope implements LayoutScope {
    public static final DefaultLayoutScope INSTANCE = new DefaultLayoutScope();
    private static final LayoutDirection layoutDirection;
    private static final long size;
    private static final Density density;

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
        size = Size.Companion.zero();
        layoutDirection = LayoutDirection.Ltr;
        density = DensityKt.density(1.0f, 1.0f);
    }
}
