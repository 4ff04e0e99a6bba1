package zendesk.ui.android.conversation.header

import Z.O0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.tooling.preview.Preview

/**
 * Same call as PlainTitleHeaderPreview plus imageData, so any visual difference comes from the
 * image argument alone.
 */
@Preview
@Composable
internal fun InvalidImageHeaderPreview() {
    ConversationHeader(
        toolbarTitle = "Message toolbar title",
        titleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        subtitleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        accentColor = O0_2.a.a(currentComposer, O0_2.b).e(),
        onBackButtonClicked = {},
        backButtonAccessibilityTitleForScreenReader = "This is accessibility title",
        toolbarSubtitle = "Message toolbar subtitle",
        imageData = "invalid-image",
    )
}
