package app.layout2;

import androidx.constraintlayout.core.parser.CLElement;

import constraint.CLStringValue;
import constraint.FloatValue;

/** A dimension: a named kind ("spread", "wrap", ...) or a fixed size in dp. */
final class ArrangementImpl implements Arrangement.SpreadArrangement {
    private final float value;
    private final String name;

    ArrangementImpl(String name) {
        this(Float.NaN, name);
    }

    ArrangementImpl(float value, String name) {
        this.value = value;
        this.name = name;
    }

    /** The dimension as the constraint set's JSON writes it. */
    CLElement toCLElement() {
        return this.name != null ? CLStringValue.fromString(this.name) : new FloatValue(this.value);
    }
}
