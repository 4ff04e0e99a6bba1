package app.imaging

/** Provides a size that is known in advance. */
internal class FixedSize(private val size: Size) : Loader {

    override suspend fun load() = size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality follows the wrapped Size, so two loaders for the same size compare equal.
        return other is FixedSize && size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }
}
