package zendesk.ui.android.conversation.header

import Z.O0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.tooling.preview.Preview

/**
 * No subtitle is passed, so the title appears alone with the option button.
 */
@Preview
@Composable
internal fun TitleHeaderWithOptionPreview() {
    // Both back callbacks are empty, so tapping either does nothing in the preview.
    ConversationHeader(
        toolbarTitle = "Message toolbar title",
        titleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        subtitleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        accentColor = O0_2.a.a(currentComposer, O0_2.b).e(),
        onBackButtonClicked = {},
        backButtonAccessibilityTitleForScreenReader = "This is accessibility title",
        optionButtonContent = {
            OptionButton(
                drawTint = O0_2.a.a(currentComposer, O0_2.b).q(),
                onBackButtonClicked = {},
            )
        }
    )
}
