/*
 * Draws an activity message in Compose by handing its text, colour and modifier unchanged to
 * NoticeMessage, which does all the drawing.
 */
package zendesk.ui.android.conversation.activitymessage

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import zendesk.ui.android.R
import zendesk.ui.android.common.noticemessage.NoticeMessage
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.PreviewThemes

@Composable
internal fun ActivityMessage(
    text: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    NoticeMessage(
        text,
        color,
        modifier
    )
}

@PreviewThemes
@Composable
private fun ActivityMessagePreview() {
    // The preview wraps the sample in the library theme and a Surface so the resource colour shows
    // against a themed background.
    UiComposeAndroidTheme {
        Surface {
            ActivityMessage(
                text = "This is an activity message",
                color = colorResource(R.color.colorOnBackground)
            )
        }
    }
}
