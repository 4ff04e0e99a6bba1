package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Same call as PlainTitleHeaderPreview plus avatarUrl, so any visual difference comes from the
 * image argument alone.
 */
@Preview
@Composable
internal fun InvalidImageHeaderPreview() {
    ConversationHeader(
        title = "Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        subtitle = "Message toolbar subtitle",
        avatarUrl = "invalid-image",
    )
}
