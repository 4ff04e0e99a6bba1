/*
 * Feeds ConversationListCell an overlong title with a short description and conversationState 0,
 * which matches the default preview in everything except the title.
 */
package zendesk.ui.android.conversations.cell

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ConversationListCellLongNamePreview() {
    // Colors match the other previews, so any difference from the default preview comes from the
    // title length alone.
    ConversationListCell(
        avatar = "",
        title = "Marta has this super long name that never will be shown",
        description = "What can I help you with",
        time = "Just now",
        conversationState = 0,
        accessibility = "Marta has this super long name that never will be shown",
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
