package zendesk.ui.android.conversation.header

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import x0.r0_2

/**
 * Shows OptionButton alone, tinted by r0_2.b.a() rather than the composer lookup.
 */
@Preview
@Composable
private fun OptionButtonDefaultLambdaPreview() {
    OptionButton(
        drawTint = r0_2.b.a(),
        onBackButtonClicked = {},
    )
}
