/*
 * Checks three drawing helpers. GraphicsLayerAlpha is expected to return the receiver at full
 * opacity and otherwise add a clipped graphicsLayer. ShadowModifiers is expected to return the
 * receiver for zero elevation without clipping, and to match a default shadow when the shape is
 * null. DrawLambdaNode is expected to run its current block before the content.
 */
package draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawModifiersTest {
    @Test
    fun alphaAddsAClippedLayerUnlessOpaque() {
        assertSame(Modifier, GraphicsLayerAlpha.withAlpha(Modifier, 1f))
        assertEquals(Modifier.graphicsLayer(alpha = 0.5f, clip = true), GraphicsLayerAlpha.withAlpha(Modifier, 0.5f))
    }

    @Test
    fun shadowTakesDefaultsAndSkipsAFlatUnclippedShadow() {
        assertSame(Modifier, ShadowModifiers.shadow(Modifier, 0f, RectangleShape, false, 0L, 0L))
        // The longer overload is expected to equal Modifier.shadow(4.dp), which uses that
        // function's default shape and colours.
        assertEquals(Modifier.shadow(4.dp), ShadowModifiers.shadow(Modifier, 4f, null, false, 0L, 0L, 30, null))
    }

    @Test
    fun drawBehindRunsTheBlockThenTheContent() {
        val calls = mutableListOf<String>()
        // CanvasDrawScope supplies every DrawScope member, so only drawContent has to be written,
        // and it records when the content is drawn.
        val scope = object : ContentDrawScope, DrawScope by CanvasDrawScope() {
            override fun drawContent() { calls += "content" }
        }
        val node = DrawLambdaNode { calls += "old" }
        // Replacing the block means "old" must not appear in calls.
        node.setDrawBlock { calls += "block" }
        with(node) { scope.draw() }
        assertEquals(listOf("block", "content"), calls)
    }
}
