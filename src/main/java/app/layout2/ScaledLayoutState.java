package app.layout2;

import app.layout.LayoutScaler;
import app.unit.Constraints;
import app.unit.Density;
import app.unit.DpKt;
import app.unit.LayoutDirection;

public final class ScaledLayoutState extends LayoutScaler {
    private final Density density;
    private long packedSize;
    private LayoutDirection layoutDirection;

    public ScaledLayoutState(Density density) {
        this.density = density;
        // The int arguments here are passed as given; the packed size is replaced later through
        // setPackedSize.
        this.packedSize = Constraints.create(0, 0, 0, 0, 15, null);
        this.layoutDirection = LayoutDirection.Ltr;
        // The scaler multiplies by the density factor, e.g. factor 2 turns 10 into 20.
        setScaler(f -> ScaledLayoutState.scaleByDensity(ScaledLayoutState.this, f));
    }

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
    public int typeOf(Object value) {
        // DpKt values are rounded to whole pixels through the density; anything else is handled by
        // the superclass.
        if (value instanceof DpKt) {
            return this.density.roundToPx(((DpKt) value).getValue());
        }
        return super.typeOf(value);
    }
}
