package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * avatarUrl and an option button, with no subtitle. The option tint uses the same onSurface colour as
 * the title.
 */
@Preview
@Composable
internal fun InvalidImageWithOptionHeaderPreview() {
    ConversationHeader(
        title = "Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        avatarUrl = "invalid-image",
        optionButton = {
            OptionButton(
                color = MaterialTheme.colorScheme.onSurface,
                onClick = {},
            )
        }
    )
}
