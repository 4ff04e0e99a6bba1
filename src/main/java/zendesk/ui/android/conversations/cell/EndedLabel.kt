/*
 * Draws a small outlined label whose fill, border and text all derive from one base colour, with
 * the fill and border at alpha values read from resources. Padding is applied after the background
 * and border in the modifier chain, so the spacing sits inside the painted outline. A themed
 * preview renders the label in black.
 */
package zendesk.ui.android.conversations.cell

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import zendesk.ui.android.R
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.PreviewThemes
import zendesk.ui.android.compose.utils.floatResources

/**
 * The Int overload of RoundedCornerShape takes a percentage of the shape's size, so the corner
 * resource is read as a percent rather than as dp.
 */
@Composable
fun EndedLabel(
    color: Color,
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.zuia_end_conversation_pill_label),
    shape: RoundedCornerShape = RoundedCornerShape(integerResource(id = R.integer.zuia_ended_label_corner_radius))
) {
    val backgroundColor = color.copy(
        alpha = floatResources(R.dimen.zuia_ended_label_background_alpha)
    )
    val borderColor = color.copy(
        alpha = floatResources(R.dimen.zuia_ended_label_border_alpha)
    )

    // wrapContentSize lets the label measure at its own text size instead of stretching to the
    // caller's bounds. Background and border share one shape, so the outline follows the fill.
    val backgroundModifier = modifier
        .wrapContentSize()
        .background(backgroundColor, shape)
        .border(
            width = dimensionResource(R.dimen.zuia_ended_label_border_width),
            color = borderColor,
            shape = shape
        )

    val padding = dimensionResource(R.dimen.zuia_ended_label_padding_vertical)

    val labelModifier = backgroundModifier.padding(
        horizontal = dimensionResource(R.dimen.zuia_ended_label_padding_horizontal),
        vertical = padding
    ).testTag("ZUIEndedLabelTag")

    // Text metrics come from dimension resources whose numeric dp value is reused as sp, so they
    // follow the user's font scale; for example, a 12dp resource becomes 12sp.
    Text(
        text = text,
        modifier = labelModifier,
        color = color,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 2,
        style = TextStyle.Default.copy(
            fontSize = dimensionResource(R.dimen.zuia_ended_label_text_size).value.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = dimensionResource(R.dimen.zuia_ended_label_letter_spacing).value.sp,
            lineHeight = dimensionResource(R.dimen.zuia_ended_label_line_height).value.sp
        )
    )
}

@PreviewThemes
@Composable
private fun EndedLabelThemesPreview() {
    UiComposeAndroidTheme {
        EndedLabel(
            color = Color.Black,
            modifier = Modifier,
            text = "Conversation Ended"
        )
    }
}
