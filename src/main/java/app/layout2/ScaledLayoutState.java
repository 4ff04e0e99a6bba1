/*
 * Constraint-layout State that turns dp into pixels through the given Density and carries packed
 * Compose constraints and a layout direction. It starts with unbounded constraints and
 * left-to-right direction.
 */
package app.layout2;

import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.ConstraintsKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.constraintlayout.core.state.State;

import app.unit.Density;

public final class ScaledLayoutState extends State {
    private final Density density;
    /**
     * Compose Constraints packed into a single long.
     */
    private long packedSize;
    private LayoutDirection layoutDirection;

    public ScaledLayoutState(Density density) {
        this.density = density;
        // Unbounded constraints until setPackedSize replaces them.
        this.packedSize = ConstraintsKt.Constraints(0, Constraints.Infinity, 0, Constraints.Infinity);
        this.layoutDirection = LayoutDirection.Ltr;
        // Lets the base State scale dp by the current density; for example, a density of 2.5 turns
        // 16 into 40.
        setDpToPixel(f -> ScaledLayoutState.scaleByDensity(ScaledLayoutState.this, f));
    }

    /**
     * Multiplies without rounding, unlike convertDimension below.
     */
    private static final float scaleByDensity(ScaledLayoutState scaledLayoutState, float f) {
        return scaledLayoutState.density.getDensity() * f;
    }

    public final long getPackedSize() {
        return this.packedSize;
    }

    public final void setPackedSize(long j) {
        this.packedSize = j;
    }

    @Override
    public int convertDimension(Object value) {
        // Dp values are rounded to whole pixels through the density; anything else is handled by
        // the superclass.
        if (value instanceof Dp) {
            // roundToPx rounds to a whole pixel; for example, 10.3 dp at density 2 gives 20.6,
            // which becomes 21.
            return this.density.roundToPx(((Dp) value).getValue());
        }
        return super.convertDimension(value);
    }
}
