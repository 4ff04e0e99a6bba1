/*
 * Previews ConversationHeader with no subtitle, avatarUrl or optionButton passed, so all three
 * fall back to their defaults.
 */
package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
internal fun TitleHeaderNoSubtitlePreview() {
    // This is PlainTitleHeaderPreview's call with the subtitle removed.
    ConversationHeader(
        title = "Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
    )
}
