package zendesk.ui.android.conversation.header

import Z.O0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.tooling.preview.Preview

/**
 * Uses every optional argument at once: long title and subtitle, imageData and option button
 * content.
 */
@Preview
@Composable
internal fun LongTitleHeaderPreview() {
    // Title, subtitle and option tint all call q() on the same lookup, so they share one colour.
    ConversationHeader(
        toolbarTitle = "Very very very very very Long Message toolbar title",
        titleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        subtitleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        accentColor = O0_2.a.a(currentComposer, O0_2.b).e(),
        onBackButtonClicked = {},
        backButtonAccessibilityTitleForScreenReader = "This is accessibility title",
        toolbarSubtitle = "Very very very very very very Long Message toolbar subtitle",
        imageData = "invalid-image",
        optionButtonContent = {
            OptionButton(
                drawTint = O0_2.a.a(currentComposer, O0_2.b).q(),
                onBackButtonClicked = {},
            )
        }
    )
}
