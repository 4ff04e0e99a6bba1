package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Uses every optional argument at once: long title and subtitle, avatarUrl and option button
 * content.
 */
@Preview
@Composable
internal fun LongTitleHeaderPreview() {
    // Title, subtitle and option tint all use onSurface, so they share one colour.
    ConversationHeader(
        title = "Very very very very very Long Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        subtitle = "Very very very very very very Long Message toolbar subtitle",
        avatarUrl = "invalid-image",
        optionButton = {
            OptionButton(
                color = MaterialTheme.colorScheme.onSurface,
                onClick = {},
            )
        }
    )
}
