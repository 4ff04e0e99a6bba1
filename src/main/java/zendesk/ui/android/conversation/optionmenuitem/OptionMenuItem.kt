/*
 * Renders one tappable option-menu row: an icon, a gap, then a label, all sized from dimension
 * resources. The row fills the width, shows a ripple in the caller's color when pressed and calls
 * onClick. Its semantics are replaced so accessibility services treat it as a single button named
 * by the label. A private preview draws it inside the app theme.
 */
package zendesk.ui.android.conversation.optionmenuitem

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import zendesk.ui.android.R
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.PreviewThemes

/**
 * Stateless: the caller supplies the label, colors, icon and click action. As an example, if the
 * icon dimension were 24dp and the font scale 1.5, the icon would be 36dp.
 */
@Composable
internal fun OptionMenuItem(
    text: String,
    textColor: Color,
    @DrawableRes iconRes: Int,
    iconTint: Color,
    rippleColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Icon grows with the user's font scale
    val iconSize = dimensionResource(id = R.dimen.zuia_option_menu_item_icon_size) * LocalConfiguration.current.fontScale
    // remember keeps the same interaction source across recompositions, so press state and the
    // ripple survive redraws.
    val interactionSource = remember { MutableInteractionSource() }
    // clickable comes before padding, so the touch and ripple area includes the padded space
    // around the icon and label.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    color = rippleColor,
                ),
                onClick = onClick,
            )
            .padding(
                horizontal = dimensionResource(id = R.dimen.zuia_horizontal_spacing_medium),
                vertical = dimensionResource(id = R.dimen.zuia_vertical_spacing_large),
            )
            .testTag("OptionMenuItemTestTag")
            .clearAndSetSemantics {
                // clearAndSetSemantics discards the child semantics, leaving only this node for
                // accessibility.
                role = Role.Button
                // The label becomes the spoken description, because the Text's own semantics were
                // cleared.
                contentDescription = text
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon has no description of its own; the row's description already names the item.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = iconTint,
        )
        // The gap between icon and label reuses the row's horizontal padding size.
        Spacer(modifier = Modifier.size(dimensionResource(id = R.dimen.zuia_horizontal_spacing_medium)))
        // Each dp resource value is reused as sp, so a 16dp resource gives 16sp text, which also
        // follows the font scale.
        Text(
            text = text,
            color = textColor,
            style = TextStyle.Default.copy(
                fontSize = dimensionResource(id = R.dimen.zuia_option_menu_item_text_size).value.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = dimensionResource(id = R.dimen.zuia_option_menu_item_letter_spacing).value.sp,
                lineHeight = dimensionResource(id = R.dimen.zuia_option_menu_item_line_height).value.sp,
            ),
        )
    }
}

/**
 * Renders the row under each preview theme with a no-op click.
 */
@PreviewThemes
@Composable
private fun OptionMenuItemPreview() {
    UiComposeAndroidTheme {
        Surface {
            OptionMenuItem(
                text = stringResource(R.string.zuia_options_menu_download_transcript_label),
                textColor = Color.Black,
                iconRes = R.drawable.zuia_ic_download_transcript,
                iconTint = Color.Black,
                rippleColor = MaterialTheme.colorScheme.onSurface,
                onClick = {},
            )
        }
    }
}
