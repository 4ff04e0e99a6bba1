/*
 * Exposes the information banner as a composable that passes its text, colour and modifier
 * unchanged to NoticeMessage. Its themed preview places the banner on a Surface.
 */
package zendesk.ui.android.conversations.informationbanner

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
fun InformationBanner(
    text: String,
    color: Color,
    modifier: Modifier = Modifier
) {
    NoticeMessage(
        text = text,
        color = color,
        modifier = modifier
    )
}

@PreviewThemes
@Composable
private fun InformationBannerPreview() {
    UiComposeAndroidTheme {
        // Surface supplies the themed background behind the onBackground text colour.
        Surface {
            InformationBanner(
                text = "This is a information banner message",
                color = colorResource(id = R.color.colorOnBackground)
            )
        }
    }
}
