package zendesk.ui.android.conversation.header

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Long title and subtitle with avatarUrl but no option button. LongTitleHeaderPreview is the same
 * call with an option button added.
 */
@Preview
@Composable
internal fun LongTitleInvalidImagePreview() {
    ConversationHeader(
        title = "Very very very very very Long Message toolbar title",
        titleColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconColor = MaterialTheme.colorScheme.primary,
        onBackButtonClick = {},
        contentDescription = "This is accessibility title",
        subtitle = "Very very very very very very Long Message toolbar subtitle",
        avatarUrl = "invalid-image"
    )
}
