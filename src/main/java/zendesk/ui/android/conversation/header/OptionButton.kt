/*
 * Renders the header's options control: a more-options vector icon inside an IconButton, wrapped
 * in a FocusBorder whose size and border width come from dimension resources. One remembered
 * MutableInteractionSource goes both to the button's clickable modifier and to FocusBorder, which
 * ties the border to that clickable's interactions. The caller's modifier, plus a fixed test tag,
 * is applied to the FocusBorder rather than to the button. The color argument drives both the
 * border and the icon tint, and padding and the accessibility label default to resources resolved
 * during composition.
 */
package zendesk.ui.android.conversation.header

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import zendesk.ui.android.R
import zendesk.ui.android.compose.utils.FocusBorder
import zendesk.ui.android.compose.utils.PreviewThemes

/**
 * Material theme button for the drop down options menu.
 *
 * @param color Content color.
 * @param onClick Function executed when button is clicked.
 * @param modifier Optional [Modifier] for this button.
 * @param paddingValues Optional padding values.
 * @param contentDescription Optional override of the accessibility label.
 * */
@Composable
internal fun OptionButton(
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues =
        PaddingValues(
            start = dimensionResource(id = R.dimen.zuia_conversation_header_option_button_padding_start),
            top = dimensionResource(id = R.dimen.zuia_conversation_header_option_button_padding_top),
            bottom = dimensionResource(id = R.dimen.zuia_conversation_header_option_button_padding_bottom),
            end = dimensionResource(id = R.dimen.zuia_conversation_header_option_button_padding_end),
        ),
    contentDescription: String = stringResource(R.string.zuia_options_button_accessibility_label),
) {
    // Remembered so the same source survives recomposition; a new instance each time would detach
    // FocusBorder from the clickable that emits into it.
    val interactionSource = remember { MutableInteractionSource() }

    // Ripple is turned off for this clickable, and it starts from a fresh Modifier, so the
    // caller's modifier never reaches the button.
    val buttonModifier = Modifier.clickable(interactionSource, indication = null, onClick = onClick)

    FocusBorder(
        color = color,
        width = dimensionResource(R.dimen.zuia_conversation_header_border_width),
        size = dimensionResource(R.dimen.zuia_conversation_header_option_button_size),
        interactionSource = interactionSource,
        modifier = modifier.testTag("OptionButtonTestTag"),
        padding = paddingValues,
    ) {
        // The same onClick is given both here and through buttonModifier.
        IconButton(
            onClick = onClick,
            modifier = buttonModifier,
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.zuia_more_options),
                contentDescription = contentDescription,
                tint = color,
            )
        }
    }
}

@PreviewThemes
@Composable
private fun OptionButtonPreview() {
    Surface(
        modifier = Modifier.background(Color.White),
    ) {
        // Only the required arguments are set, so the preview shows the default padding and label.
        OptionButton(
            color = Color.Red,
            onClick = { },
        )
    }
}
