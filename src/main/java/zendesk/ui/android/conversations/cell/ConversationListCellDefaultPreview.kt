/*
 * Feeds ConversationListCell the default sample: a short name as the title, a short description,
 * conversationState 0, and the title reused as the accessibility text.
 */
package zendesk.ui.android.conversations.cell

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ConversationListCellDefaultPreview() {
    // Colors match the other cell previews, so only the text and the state differ when they are
    // compared side by side.
    ConversationListCell(
        avatar = "",
        title = "Marta",
        description = "What can I help you with",
        time = "Just now",
        conversationState = 0,
        accessibility = "Marta",
        backgroundColor = MaterialTheme.colorScheme.surface,
        primaryTextColor = MaterialTheme.colorScheme.onSurface,
        secondaryTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
        accentColor = Color.Blue,
        highlightColor = Color.Red,
        tertiaryColor = MaterialTheme.colorScheme.outline,
        quaternaryColor = MaterialTheme.colorScheme.outlineVariant,
        onClickAction = { }
    )
}
