/*
 * Holds a number as a content-free parser element, so the float passed in is the stored value. NaN
 * marks a value that is still to be read from content, and getFloat and getInt parse it lazily and
 * cache the result in the field.
 */
package constraint;

import androidx.constraintlayout.core.parser.CLElement;

public class FloatValue extends CLElement {
    float value;

    public FloatValue(float f) {
        super(null);
        this.value = f;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FloatValue) {
            float f = getFloat();
            float f2 = ((FloatValue) obj).getFloat();
            boolean z2 = false;
            // Two NaN values count as equal here, unlike with ==, so equals stays reflexive for a
            // value that is still unset.
            if (Float.isNaN(f) && Float.isNaN(f2))
                z2 = true;
            else if (f == f2)
                z2 = true;
            if (z2)
                return true;
        }
        return false;
    }

    @Override
    public float getFloat() {
        if (Float.isNaN(this.value) && hasContent()) {
            this.value = Float.parseFloat(content());
        }
        return this.value;
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode() * 31;
        float f = this.value;
        // Both 0.0f and -0.0f hash to 0 here, because -0.0f != 0.0f is false; this matches equals,
        // which treats them as equal through ==.
        return hashCode + (f != 0.0f ? Float.floatToIntBits(f) : 0);
    }

    @Override
    public int getInt() {
        if (Float.isNaN(this.value) && hasContent()) {
            // The parsed int is kept as a float, so later getFloat or getInt calls return it
            // without parsing again.
            this.value = Integer.parseInt(content());
        }
        return (int) this.value;
    }
}
