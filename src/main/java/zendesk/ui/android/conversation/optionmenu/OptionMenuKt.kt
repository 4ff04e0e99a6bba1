/*
 * Draws a menu of message actions styled as a bottom sheet: a centered heading, then a lazily
 * built list with one row per OptionMenuType, each row reporting its own option through one shared
 * click callback. The caller supplies the colors and the option list, and owns what a click does.
 * Sizes, spacing and the title text come from resources. Two previews render the menu with two
 * options and with one option inside the app theme.
 */
package zendesk.ui.android.conversation.optionmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import zendesk.ui.android.R
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.PreviewThemes
import zendesk.ui.android.conversation.optionmenuitem.OptionMenuItem

/**
 * Options are shown in list order. An empty list still draws the heading and the spacer, with an
 * empty list area below them.
 */
@Suppress("MagicNumber")
@Composable
fun OptionMenu(
    options: List<OptionMenuType>,
    titleColor: Color,
    itemTextColor: Color,
    backgroundColor: Color,
    iconTint: Color,
    onOptionMenuClick: (OptionMenuType) -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the top two corners use this radius; the bottom corners are square.
    val cornerRadius = dimensionResource(id = R.dimen.zuia_option_menu_corner_radius)
    // This one value sets the column's top padding, the title's vertical padding and the gap
    // between items, so changing the resource moves all three.
    val spaceVerticalLarge = dimensionResource(id = R.dimen.zuia_vertical_spacing_large)
    Column(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp,
                    topStart = cornerRadius,
                    topEnd = cornerRadius
                )
            )
            .fillMaxWidth()
            .padding(
                top = spaceVerticalLarge,
                bottom = dimensionResource(id = R.dimen.zuia_vertical_spacing_xlarge)
            )
            .testTag("OptionMenuTestTag")
    ) {
        // The heading is focusable and marked as a semantic heading, so accessibility services can
        // reach and announce it. The test tags here and on the list let UI tests find each part.
        Text(
            text = stringResource(id = R.string.zuia_options_menu_bottom_sheet_title),
            modifier = Modifier
                .focusable()
                .fillMaxWidth()
                .semantics { heading() }
                .testTag("OptionMenuTitleTestTag")
                .padding(vertical = spaceVerticalLarge),
            color = titleColor,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = dimensionResource(id = R.dimen.zuia_option_menu_title_text_size).value.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = dimensionResource(id = R.dimen.zuia_option_menu_title_line_height).value.sp,
                letterSpacing = dimensionResource(id = R.dimen.zuia_option_menu_title_letter_spacing).value.sp
            )
        )

        // Separates the heading from the first row by the item vertical padding dimension.
        Spacer(
            modifier = Modifier
                .height(
                    dimensionResource(
                        id = R.dimen.zuia_option_menu_item_padding_vertical
                    )
                )
        )

        // spacedBy adds gaps only between neighbouring rows, never before the first or after the
        // last. With two options there is exactly one gap.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("OptionMenuListTestTag"),
            verticalArrangement = Arrangement.spacedBy(spaceVerticalLarge)
        ) {
            // Rows are built by index with no keys, so each row is identified only by its position
            // in options.
            items(
                count = options.size
            ) { index ->
                val option = options[index]
                // The label is resolved per row from the option's string resource.
                val title = stringResource(id = option.textResId)
                // The click lambda is remembered with the callback and option as keys. It stays
                // the same instance across recompositions until either key changes, and each row
                // passes back only its own option.
                OptionMenuItem(
                    text = title,
                    textColor = itemTextColor,
                    iconRes = option.iconResId,
                    rippleColor = itemTextColor,
                    iconTint = iconTint,
                    onClick = remember(onOptionMenuClick, option) { { onOptionMenuClick(option) } }
                )
            }
        }
    }
}

/**
 * Preview of the two-option case in the app theme, with black text and icons on white.
 */
@PreviewThemes
@Composable
private fun OptionMenuMultipleOptionsPreview() {
    UiComposeAndroidTheme {
        OptionMenu(
            options = listOf(OptionMenuType.COPY, OptionMenuType.DELETE),
            titleColor = Color.Black,
            itemTextColor = Color.Black,
            backgroundColor = Color.White,
            iconTint = Color.Black,
            onOptionMenuClick = { }
        )
    }
}

/**
 * Preview of the single-option case, which shows one row with no gap below the heading spacer.
 */
@PreviewThemes
@Composable
private fun OptionMenuSingleOptionMenuItemPreview() {
    UiComposeAndroidTheme {
        OptionMenu(
            options = listOf(OptionMenuType.COPY),
            titleColor = Color.Black,
            itemTextColor = Color.Black,
            backgroundColor = Color.White,
            iconTint = Color.Black,
            onOptionMenuClick = { }
        )
    }
}
