/*
 * Draws EndedLabel in the theme's onSurface color, which is read from MaterialTheme at
 * composition.
 */
package zendesk.ui.android.conversations.cell

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun EndedLabelPreview() {
    EndedLabel(
        color = MaterialTheme.colorScheme.onSurface
    )
}
