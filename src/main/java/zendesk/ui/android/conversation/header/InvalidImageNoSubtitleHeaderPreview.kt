package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Passes avatarUrl but no subtitle. No other preview here covers that pairing without an option
 * button.
 */
@Preview
@Composable
internal fun InvalidImageNoSubtitleHeaderPreview() {
    ConversationHeader(
        title = "Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        avatarUrl = "invalid-image",
    )
}
