package zendesk.ui.android.conversation.header

import Z.O0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.tooling.preview.Preview

/**
 * Passes imageData but no subtitle. No other preview here covers that pairing without an option
 * button.
 */
@Preview
@Composable
internal fun SwappedTitleHeaderPreview() {
    ConversationHeader(
        toolbarTitle = "Message toolbar title",
        titleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        subtitleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        accentColor = O0_2.a.a(currentComposer, O0_2.b).e(),
        onBackButtonClicked = {},
        backButtonAccessibilityTitleForScreenReader = "This is accessibility title",
        imageData = "invalid-image",
    )
}
