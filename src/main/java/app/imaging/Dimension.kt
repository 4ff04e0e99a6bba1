package app.imaging

/**
 * A dimension: either a positive number of pixels or undefined.
 */
sealed class Dimension {

    class Px(val px: Int) : Dimension() {

        init {
            // Rejects zero and negative values with IllegalArgumentException; an unknown size must
            // use Undefined instead.
            require(px > 0) { "px must be > 0." }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Px && px == other.px
        }

        override fun hashCode(): Int {
            // The pixel count alone, matching what equals compares.
            return px
        }

        override fun toString(): String {
            return px.toString()
        }

    }

    object Undefined : Dimension() {

        override fun toString(): String {
            return "Dimension.Undefined"
        }

    }
}

/** A dimension of [px] pixels; [px] must be > 0. */
fun Dimension(px: Int): Dimension = Dimension.Px(px)
