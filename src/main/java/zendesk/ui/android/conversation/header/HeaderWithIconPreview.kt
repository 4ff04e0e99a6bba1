/*
 * Renders a design-time preview of ConversationHeader with every optional argument filled in:
 * subtitle, an avatarUrl that is not a real address, and option button content.
 */
package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Private, unlike the other header previews. Its call matches InvalidImageWithOptionHeaderPreview with
 * a subtitle added.
 */
@Preview
@Composable
private fun HeaderWithIconPreview() {
    // This call is identical to LongTitleHeaderPreview except for its shorter title and subtitle
    // strings, so comparing the two isolates the effect of text length.
    ConversationHeader(
        title = "Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        subtitle = "Message toolbar subtitle",
        avatarUrl = "invalid-image",
        optionButton = {
            OptionButton(
                color = MaterialTheme.colorScheme.onSurface,
                onClick = {},
            )
        }
    )
}
