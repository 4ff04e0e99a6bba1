/*
 * Layout modifier node that measures its child unchanged and places it at the origin. Only when
 * the ambient layout direction is right-to-left does it place the child on a layer scaled by -1 on
 * the x axis, so the child renders mirrored within its own bounds.
 */
package zendesk.ui.android.compose.utils

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection

internal class MirrorNode : Modifier.Node(), LayoutModifierNode, CompositionLocalConsumerModifierNode {
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // Constraints pass through unchanged, so the node reports the child's exact size.
        val placeable = measurable.measure(constraints)

        return layout(placeable.width, placeable.height) {
            placeMirrored(placeable)
        }
    }

    private fun Placeable.PlacementScope.placeMirrored(placeable: Placeable) {
        // The direction is read during placement through the composition-local consumer interface,
        // which is why the class implements it.
        if (currentValueOf(LocalLayoutDirection) == LayoutDirection.Rtl) {
            placeable.placeWithLayer(0, 0) { flipHorizontally() }
        } else {
            placeable.place(0, 0, 0f)
        }
    }

    private fun GraphicsLayerScope.flipHorizontally() {
        scaleX = -1f
    }
}
