/*
 * Reads a float value resource through the resources of the current composition, for use inside
 * composables.
 */
package zendesk.ui.android.compose.utils

import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalResources
import androidx.core.content.res.ResourcesCompat

@Composable
public fun floatResources(@DimenRes id: Int): Float {
    val resources = LocalResources.current
    return ResourcesCompat.getFloat(resources, id)
}
