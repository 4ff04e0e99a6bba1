/*
 * Feeds ConversationListCell an overlong title and an overlong description together with
 * conversationState 100, for checking how the cell handles long text on both lines at once.
 */
package zendesk.ui.android.conversations.cell

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun ConversationListCellLongMessagePreview() {
    // Unlike the long name preview, the description is long too and the state is 100, so comparing
    // the two separates the effect of each change.
    ConversationListCell(
        avatar = "",
        title = "Marta has this super long name that never will be shown",
        description = "What can I help you with long long long long long long long long long long long long long long long",
        time = "Just now",
        conversationState = 100,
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
