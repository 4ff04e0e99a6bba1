/*
 * Binds one View and its padding flag to ViewSizeResolver, whose default load does the measuring;
 * equality and hash combine both, so the same view with different flags gives unequal resolvers.
 */
package app.imaging

import android.view.View

internal class RealViewSizeResolver(
    private val view: View,
    private val subtractPadding: Boolean,
) : ViewSizeResolver {

    override fun getView(): View {
        return view
    }

    override fun isPaddingIncluded(): Boolean {
        return subtractPadding
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is RealViewSizeResolver && view == other.view && isPaddingIncluded() == other.isPaddingIncluded()
    }

    override fun hashCode(): Int {
        return view.hashCode() * 31 + isPaddingIncluded().hashCode()
    }
}
