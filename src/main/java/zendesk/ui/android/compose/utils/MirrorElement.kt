/*
 * Singleton element that creates the node doing right-to-left mirroring; it has no parameters, so
 * update has nothing to change.
 */
package zendesk.ui.android.compose.utils

import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.node.ModifierNodeElement

internal data object MirrorElement : ModifierNodeElement<MirrorNode>() {
    override fun create() = MirrorNode()
    override fun update(node: MirrorNode) {
        // No dynamic parameters to update for now
    }
    override fun InspectorInfo.inspectableProperties() {
        name = "mirror"
    }
}
