package zendesk.ui.android.conversation.header

import Z.O0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.tooling.preview.Preview

/**
 * imageData and an option button, with no subtitle. The option tint uses the same q() colour as
 * the title.
 */
@Preview
@Composable
internal fun InvalidImageLambdaHeaderPreview() {
    ConversationHeader(
        toolbarTitle = "Message toolbar title",
        titleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        subtitleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        accentColor = O0_2.a.a(currentComposer, O0_2.b).e(),
        onBackButtonClicked = {},
        backButtonAccessibilityTitleForScreenReader = "This is accessibility title",
        imageData = "invalid-image",
        optionButtonContent = {
            OptionButton(
                drawTint = O0_2.a.a(currentComposer, O0_2.b).q(),
                onBackButtonClicked = {},
            )
        }
    )
}
