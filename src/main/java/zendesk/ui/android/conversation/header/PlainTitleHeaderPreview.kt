package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Baseline with title and subtitle only. avatarUrl and optionButton keep their defaults, so
 * other previews compare against this.
 */
@Preview
@Composable
internal fun PlainTitleHeaderPreview() {
    ConversationHeader(
        title = "Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        subtitle = "Message toolbar subtitle",
    )
}
