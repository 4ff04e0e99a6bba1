/*
 * Renders a notice as one full-width, start-aligned line of text whose size, spacing, padding and
 * opacity all come from resources. An outer box handles accessibility, vertical padding and a test
 * tag. The inner Text applies its own padding and styling. A preview shows it inside the theme.
 */
package zendesk.ui.android.common.noticemessage

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import zendesk.ui.android.R
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.PreviewThemes
import zendesk.ui.android.compose.utils.floatResources

@Composable
internal fun NoticeMessage(
    text: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {
                contentDescription = text
            }
            .padding(vertical = dimensionResource(R.dimen.zuia_activity_message_container_padding_vertical))
            .testTag("ZUINoticeMessageTitleTag"),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            color = color.copy(alpha = floatResources(R.integer.zuia_activity_message_text_alpha)),
            textAlign = TextAlign.Start,
            style = TextStyle.Default.copy(
                fontSize = dimensionResource(R.dimen.zuia_activity_message_text_size).value.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = dimensionResource(R.dimen.zuia_activity_message_line_height).value.sp,
                letterSpacing = dimensionResource(R.dimen.zuia_activity_message_letter_spacing).value.sp
            ),
            modifier = Modifier
                .padding(
                    vertical = dimensionResource(R.dimen.zuia_activity_message_text_padding_vertical),
                    horizontal = dimensionResource(R.dimen.zuia_activity_message_padding_horizontal)
                )
        )
    }
}

@PreviewThemes
@Composable
private fun NoticeMessagePreview() {
    UiComposeAndroidTheme {
        // The Surface supplies the background that the on-background preview colour is drawn
        // against.
        Surface {
            NoticeMessage(
                text = "This is a notice message",
                color = colorResource(R.color.colorOnBackground)
            )
        }
    }
}
