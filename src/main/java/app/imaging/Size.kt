/*
 * Holds a width and height Dimension as a value type. equals and hashCode compare both sides, and
 * the component functions allow destructuring as (w, h).
 */
package app.imaging

class Size(
    val width: Dimension,
    val height: Dimension,
) {

    companion object {
        /**
         * isUndefined compares against this constant by equality.
         */
        @JvmField val UNDEFINED = Size(Dimension.Undefined, Dimension.Undefined)
    }

    operator fun component1(): Dimension = width

    operator fun component2(): Dimension = height

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }
}
