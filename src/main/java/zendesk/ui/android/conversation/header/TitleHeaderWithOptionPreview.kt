/*
 * Previews ConversationHeader with a title and option button content but no subtitle or avatarUrl,
 * so those two take their defaults.
 */
package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
internal fun TitleHeaderWithOptionPreview() {
    // This is InvalidImageWithOptionHeaderPreview's call without avatarUrl, and the option tint
    // again reuses the title's onSurface colour.
    ConversationHeader(
        title = "Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        optionButton = {
            OptionButton(
                color = MaterialTheme.colorScheme.onSurface,
                onClick = {},
            )
        }
    )
}
