/*
 * Checks that CircleCrop turns a 200×100 solid red bitmap into a 100×100 result whose centre stays
 * opaque red while a corner pixel becomes transparent, and that its cache key is the class's full
 * name.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.Color
import app.imaging.Size
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CircleCropTest {
    @Test
    fun cropsTheCentreToACircleOnTheShorterSide() = runBlocking {
        val source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Size.UNDEFINED asks for no target size, so the expected side of 100 can only come from
        // the source's shorter edge.
        val out = CircleCrop().transform(source, Size.UNDEFINED) as Bitmap
        assertEquals(100, out.width)
        assertEquals(100, out.height)
        assertEquals(Color.RED, out.getPixel(50, 50))
        assertEquals(Color.TRANSPARENT, out.getPixel(2, 2))
        assertEquals(CircleCrop().key, CircleCrop::class.java.name)
    }
}
