package zendesk.ui.android.conversation.header

import Z.O0_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.tooling.preview.Preview

/**
 * Long title and subtitle with imageData but no option button. LongTitleHeaderPreview is the same
 * call with an option button added.
 */
@Preview
@Composable
internal fun LongTitleInvalidImagePreview() {
    ConversationHeader(
        toolbarTitle = "Very very very very very Long Message toolbar title",
        titleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        subtitleTextColor = O0_2.a.a(currentComposer, O0_2.b).q(),
        accentColor = O0_2.a.a(currentComposer, O0_2.b).e(),
        onBackButtonClicked = {},
        backButtonAccessibilityTitleForScreenReader = "This is accessibility title",
        toolbarSubtitle = "Very very very very very very Long Message toolbar subtitle",
        imageData = "invalid-image"
    )
}
