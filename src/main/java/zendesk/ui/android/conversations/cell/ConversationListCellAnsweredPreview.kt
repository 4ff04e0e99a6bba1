/*
 * Feeds ConversationListCell fixed sample values with conversationState 100, and reuses the
 * description as the accessibility text; its one shown caller wraps it in a Surface.
 */
package zendesk.ui.android.conversations.cell

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ConversationListCellAnsweredPreview() {
    // Theme colors are read from MaterialTheme.colorScheme at composition, while accent and
    // highlight stay fixed blue and red under any theme.
    ConversationListCell(
        avatar = "",
        title = "Started on 12:32 PM",
        description = "Answer bot: Or talk to a human.",
        time = "Just now",
        conversationState = 100,
        accessibility = "Answer bot: Or talk to a human.",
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
