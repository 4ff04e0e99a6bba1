package app.imaging

import android.content.Context

/** Provides a square size based on the larger side of the screen. */
internal class ScreenSizeSource(private val context: Context) : Loader {
    override suspend fun load(): Size {
        // Both sides take the larger screen side, e.g. a 1080x2400 screen gives Size(2400, 2400);
        // metrics are read on every load.
        val m = Dimension(maxOf(context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels))
        return Size(m, m)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equal when wrapping equal contexts, matching hashCode.
        return other is ScreenSizeSource && context == other.context
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
