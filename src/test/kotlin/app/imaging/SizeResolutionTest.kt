/*
 * Checks the size sources used for image loading: a fixed size resolves unchanged, a view resolver
 * reads layout params with or without padding and waits for layout when nothing is known, and the
 * screen source returns a square. Each load is a suspend call, so the tests run inside
 * runBlocking.
 */
package app.imaging

import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SizeResolutionTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun resolvesFixedViewAndScreenSizes() = runBlocking {
        val fixed = Size(Dimension(10), Dimension.Undefined)
        assertEquals(fixed, LoaderFactory.create(fixed).load())
        assertTrue(Size(Dimension.Undefined, Dimension.Undefined).isUndefined)
        val view = View(context).apply {
            layoutParams = LayoutParams(200, LayoutParams.WRAP_CONTENT)
            setPadding(16, 0, 16, 0)
        }
        // With padding subtracted, the 200 px width loses 16 on each side and gives 168;
        // WRAP_CONTENT height stays undefined.
        assertEquals(Size(Dimension(168), Dimension.Undefined), ViewSizeResolverKt.createViewSizeResolver(view, true).load())
        assertEquals(Size(Dimension(200), Dimension.Undefined), ViewSizeResolverKt.createViewSizeResolver(view, false, 0, null).load())
        val metrics = context.resources.displayMetrics
        // The screen source uses the longer display side for both width and height.
        val side = Dimension(maxOf(metrics.widthPixels, metrics.heightPixels))
        assertEquals(Size(side, side), ScreenSizeSource(context).load())
    }

    @Test
    fun waitsForLayoutWhenTheViewIsNotMeasured() = runBlocking {
        val view = View(context)
        // UNDISPATCHED runs load right away until it suspends, so it is already waiting when the
        // view is laid out below.
        val size = async(start = CoroutineStart.UNDISPATCHED) { ViewSizeResolverKt.createViewSizeResolver(view, true, 2, null).load() }
        view.layout(0, 0, 50, 40)
        // Dispatching pre-draw is what lets the waiting resolver read the 50 by 40 laid-out size.
        view.viewTreeObserver.dispatchOnPreDraw()
        assertEquals(Size(Dimension(50), Dimension(40)), size.await())
    }
}
