package zendesk.ui.android.conversation.header

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.graphics.Color

/**
 * Shows OptionButton alone, tinted Color.Black rather than a theme colour.
 */
@Preview
@Composable
private fun OptionButtonBlackPreview() {
    OptionButton(
        color = Color.Black,
        onClick = {},
    )
}
