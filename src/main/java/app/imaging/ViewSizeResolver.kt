/*
 * Computes a view's size in pixels, taking each side from the layout params first and the measured
 * size second. load returns at once when both sides are known. Otherwise it suspends and adds a
 * pre-draw listener that retries before every frame; once a size is found, the listener removes
 * itself and resumes the coroutine exactly once. Cancelling the coroutine also removes the
 * listener.
 */
package app.imaging

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Resolves the size of a view. */
internal interface ViewSizeResolver : Loader {
    fun getView(): View
    fun isPaddingIncluded(): Boolean

    private fun measureWidth(): Dimension? {
        val params = getView().layoutParams

        // Missing layout params count as MATCH_PARENT, which leads to the measured width.
        val width = params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT

        return computeDimension(
            width,
            getView().width,
            if (isPaddingIncluded()) getView().paddingLeft + getView().paddingRight else 0
        )
    }

    private fun measureHeight(): Dimension? {
        val params = getView().layoutParams

        val height = params?.height ?: ViewGroup.LayoutParams.MATCH_PARENT

        return computeDimension(
            height,
            getView().height,
            if (isPaddingIncluded()) getView().paddingTop + getView().paddingBottom else 0
        )
    }

    /**
     * Example: a layout width of 300 with padding 20+20 gives Px(260). MATCH_PARENT (-1) makes
     * layoutSize negative, so the measured size is used, and a view not yet laid out (size 0)
     * gives null. WRAP_CONTENT gives Undefined rather than null, so that side never blocks
     * getSize.
     */
    private fun computeDimension(layoutDimension: Int, viewSize: Int, paddingSize: Int): Dimension? {
        // WRAP_CONTENT leaves the dimension undefined.
        if (layoutDimension == ViewGroup.LayoutParams.WRAP_CONTENT) return Dimension.Undefined

        // A positive layout dimension has been specified, so we use it.
        val layoutSize = layoutDimension - paddingSize
        if (layoutSize > 0) return Dimension(layoutSize)

        // If the view's dimension has been measured, use it.
        val s = viewSize - paddingSize
        if (s > 0) return Dimension(s)

        // Otherwise we can't compute the dimension.
        return null
    }

    private fun getSize(): Size? {
        // A null on either side means the view cannot be measured yet, which makes load wait for a
        // pre-draw pass.
        val w = measureWidth() ?: return null
        val h = measureHeight() ?: return null
        return Size(w, h)
    }

    private fun detachListener(observer: ViewTreeObserver, listener: ViewTreeObserver.OnPreDrawListener) {
        removePreDrawListener(observer, listener)
    }

    private fun removePreDrawListener(observer: ViewTreeObserver, listener: ViewTreeObserver.OnPreDrawListener) {
        // The observer captured when the coroutine suspended may no longer be alive; in that case
        // the listener is removed from the view's current observer instead.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(listener)
        } else {
            getView().viewTreeObserver.removeOnPreDrawListener(listener)
        }
    }

    override suspend fun load(): Size {
        val size = getSize()
        if (size != null) return size
        return suspendCancellableCoroutine { continuation ->
            val observer = getView().viewTreeObserver
            val listener = object : ViewTreeObserver.OnPreDrawListener {
                // Guards against a second resume if onPreDraw runs again before the removal takes
                // effect.
                private var resumed = false
                override fun onPreDraw(): Boolean {
                    val size = getSize()
                    if (size != null) {
                        detachListener(observer, this)
                        if (!resumed) {
                            resumed = true
                            continuation.resume(size)
                        }
                    }
                    // Always returns true, so this listener never cancels the frame being drawn.
                    return true
                }
            }
            observer.addOnPreDrawListener(listener)
            continuation.invokeOnCancellation { detachListener(observer, listener) }
        }
    }
}
