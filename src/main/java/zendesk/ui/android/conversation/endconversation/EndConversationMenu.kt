/*
 * Draws a panel that asks the user to confirm ending a conversation. It has rounded top corners, a
 * close button at the end edge, a title, a subtitle and a confirm button. All colours, the loading
 * flag and both click callbacks come from the caller, so the panel keeps no state of its own
 * beyond a remembered interaction source in the close button. While the caller holds isLoading
 * true, the confirm button swaps its label for an animated vector. The caller flips animateToEnd
 * to play that animation. Two previews render the idle and loading states.
 */
package zendesk.ui.android.conversation.endconversation

import androidx.compose.animation.graphics.ExperimentalAnimationGraphicsApi
import androidx.compose.animation.graphics.res.animatedVectorResource
import androidx.compose.animation.graphics.res.rememberAnimatedVectorPainter
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import zendesk.ui.android.R
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.FocusBorder
import zendesk.ui.android.compose.utils.PreviewThemes

/**
 * Entry point; the other composables here are private helpers called only from this function and
 * the previews. Worked size: a close-icon dimension of 24dp at a system font scale of 1.5 gives an
 * iconSize of 36dp, so the icon grows with text size while the button's own dimensions stay fixed.
 */
@OptIn(ExperimentalAnimationGraphicsApi::class)
@Composable
fun EndConversationMenu(
    titleColor: Color,
    closeButtonColor: Color,
    backgroundColor: Color,
    buttonContentColor: Color,
    buttonBackgroundColor: Color,
    isLoading: Boolean,
    animateToEnd: Boolean,
    onCloseButtonClick: () -> Unit,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Close icon scales with the user's font size setting
    val iconSize =
        (dimensionResource(id = R.dimen.zuia_end_conversation_menu_close_button_icon_size).value *
            LocalConfiguration.current.fontScale).dp
    // The animated vector is loaded here, whatever the state of isLoading, and passed down. The
    // button can then switch to the animation without loading the resource itself.
    val buttonLoadingAnimation =
        AnimatedImageVector.animatedVectorResource(id = R.drawable.zuia_animation_loading_juggle)

    // Background comes before padding in the modifier chain, so the coloured rounded shape also
    // covers the top and bottom padding. Only the top corners are rounded; the bottom corners stay
    // square.
    Column(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.zuia_end_conversation_menu_corner_radius),
                    topEnd = dimensionResource(id = R.dimen.zuia_end_conversation_menu_corner_radius)
                )
            )
            .padding(
                top = dimensionResource(id = R.dimen.zuia_vertical_spacing_large),
                bottom = dimensionResource(id = R.dimen.zuia_vertical_spacing_xxxlarge)
            )
            .testTag("ZUIEndConversationMenuTag")
    ) {
        // The close button sits in the Column above the LazyColumn, so it stays put when the list
        // content scrolls.
        CloseButton(
            color = closeButtonColor,
            onClick = onCloseButtonClick,
            iconSize = iconSize
        )

        // Holds three fixed items. spacedBy puts the xlarge gap only between neighbouring items,
        // not before the first or after the last.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(space = dimensionResource(id = R.dimen.zuia_vertical_spacing_xlarge)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            item {
                // The title shows the same string resource as the confirm button's idle label.
                EndConversationMenuTitle(
                    color = titleColor
                )
            }

            item {
                EndConversationMenuSubtitle(
                    color = titleColor
                )
            }

            item {
                // isLoading picks what the button shows, and animateToEnd sets which end of the
                // animation it moves toward. Both are read on every recomposition, so the caller
                // changes them by passing new values.
                EndConversationButton(
                    contentColor = buttonContentColor,
                    backgroundColor = buttonBackgroundColor,
                    animation = buttonLoadingAnimation,
                    isLoading = isLoading,
                    animateToEnd = animateToEnd,
                    onClick = onButtonClick
                )
            }
        }
    }
}

/**
 * Wraps an icon button in FocusBorder, with the row filling the width and the button pushed to the
 * end edge. Colour is used both for the border and for the icon tint.
 */
@Composable
private fun CloseButton(
    color: Color,
    onClick: () -> Unit,
    iconSize: Dp,
    modifier: Modifier = Modifier
) {
    val borderWidth = dimensionResource(id = R.dimen.zuia_end_conversation_menu_border_width)
    val buttonSize = dimensionResource(id = R.dimen.zuia_end_conversation_menu_close_button_size)

    // remember keeps a single source across recompositions. A new instance on each pass would
    // break the link between the clickable that emits interactions and FocusBorder, which receives
    // the same object.
    val interactionSource = remember { MutableInteractionSource() }

    // fillMaxWidth followed by wrapContentWidth(Alignment.End) lets the row span the panel while
    // the content keeps its own width at the end side, inset by the small horizontal spacing.
    FocusBorder(
        color = color,
        width = borderWidth,
        size = buttonSize,
        interactionSource = interactionSource,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.zuia_horizontal_spacing_small))
            .wrapContentWidth(Alignment.End),
        padding = PaddingValues(all = dimensionResource(R.dimen.zuia_end_conversation_close_button_focus_border_padding))
    ) {
        // The added clickable reports its interactions to the shared source and passes indication
        // as null, so it draws no ripple of its own.
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
                .testTag("ZUIEndConversationMenuCloseButtonTag")
        ) {
            // The content description comes from a string resource, so screen readers announce the
            // button even though it shows only an icon.
            Icon(
                painter = painterResource(id = R.drawable.zuia_ic_cancel),
                contentDescription = stringResource(id = R.string.zuia_end_conversation_close_button_content_description),
                modifier = Modifier
                    .size(iconSize)
                    .testTag("ZUIEndConversationMenuCloseIconTag"),
                tint = color
            )
        }
    }
}

@Composable
private fun EndConversationMenuTitle(
    color: Color,
    modifier: Modifier = Modifier
) {
    // focusable lets keyboard and accessibility focus land on the title, and heading() marks it as
    // a heading for screen readers. Padding comes last in the chain, so it lies inside the tagged,
    // focusable bounds.
    Text(
        text = stringResource(id = R.string.zuia_end_conversation_button_label),
        modifier = modifier
            .focusable()
            .semantics { heading() }
            .testTag("ZUIEndConversationMenuTitleTag")
            .padding(vertical = dimensionResource(id = R.dimen.zuia_vertical_spacing_large)),
        style = TextStyle.Default.copy(
            fontSize = dimensionResource(id = R.dimen.zuia_end_conversation_menu_title_text_size).value.sp,
            lineHeight = dimensionResource(id = R.dimen.zuia_end_conversation_menu_title_line_height).value.sp,
            letterSpacing = dimensionResource(id = R.dimen.zuia_end_conversation_menu_title_letter_spacing).value.sp,
            fontWeight = FontWeight.Bold
        ),
        color = color,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun EndConversationMenuSubtitle(
    color: Color,
    modifier: Modifier = Modifier
) {
    // Uses the same body text size, line height and letter spacing as the button label. It is not
    // marked as a heading or made focusable, unlike the title.
    Text(
        text = stringResource(id = R.string.zuia_end_conversation_confirmation_message),
        modifier = modifier
            .padding(horizontal = dimensionResource(id = R.dimen.zuia_end_conversation_horizontal_spacing_medium))
            .testTag("ZUIEndConversationMenuSubtitleTag"),
        style = TextStyle.Default.copy(
            fontSize = dimensionResource(id = R.dimen.zuia_end_conversation_menu_text_size).value.sp,
            lineHeight = dimensionResource(id = R.dimen.zuia_end_conversation_menu_text_line_height).value.sp,
            letterSpacing = dimensionResource(id = R.dimen.zuia_end_conversation_menu_text_letter_spacing).value.sp,
            fontWeight = FontWeight.Normal
        ),
        color = color,
        textAlign = TextAlign.Center
    )
}

/**
 * Shows either the loading animation or the text label, never both. The Button wrapper and its
 * onClick stay the same in both states.
 */
@OptIn(ExperimentalAnimationGraphicsApi::class)
@Composable
private fun EndConversationButton(
    contentColor: Color,
    backgroundColor: Color,
    animation: AnimatedImageVector,
    isLoading: Boolean,
    animateToEnd: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = contentColor
        ),
        modifier = modifier
            .fillMaxWidth()
            .testTag("ZUIEndConversationMenuButtonTag")
            .padding(horizontal = dimensionResource(id = R.dimen.zuia_end_conversation_horizontal_spacing_medium))
    ) {
        // When isLoading becomes false, the Image branch leaves composition and the remembered
        // animated painter goes with it. The next loading phase therefore starts from a freshly
        // remembered painter.
        if (isLoading) {
            Image(
                painter = rememberAnimatedVectorPainter(
                    animatedImageVector = animation,
                    atEnd = animateToEnd
                ),
                contentDescription = stringResource(id = R.string.zuia_accessibility_loading_label),
                modifier = Modifier.size(dimensionResource(id = R.dimen.zuia_end_conversation_menu_end_conversation_loading_animation_size)),
                colorFilter = ColorFilter.tint(color = contentColor)
            )
        } else {
            // Uses the same style values as the subtitle, so the label's size and spacing match
            // the body text.
            Text(
                text = stringResource(
                    id = R.string.zuia_end_conversation_button_label
                ),
                color = contentColor,
                textAlign = TextAlign.Center,
                style = TextStyle.Default.copy(
                    fontSize = dimensionResource(id = R.dimen.zuia_end_conversation_menu_text_size).value.sp,
                    lineHeight = dimensionResource(id = R.dimen.zuia_end_conversation_menu_text_line_height).value.sp,
                    letterSpacing = dimensionResource(id = R.dimen.zuia_end_conversation_menu_text_letter_spacing).value.sp,
                    fontWeight = FontWeight.Normal
                ),
            )
        }
    }
}

/**
 * Renders the idle state with the text label, using colours taken from DefaultPreferenceTheme and
 * no-op callbacks.
 */
@PreviewThemes
@Composable
private fun EndConversationMenuPreview() {
    UiComposeAndroidTheme {
        EndConversationMenu(
            titleColor = DefaultPreferenceTheme.getEndConversationMenuTitleTextColor(),
            closeButtonColor = DefaultPreferenceTheme.getEndConversationMenuCloseButtonColor(),
            backgroundColor = DefaultPreferenceTheme.getEndConversationMenuBackgroundColor(),
            buttonContentColor = DefaultPreferenceTheme.getEndConversationMenuButtonTextColor(),
            buttonBackgroundColor = DefaultPreferenceTheme.getEndConversationMenuButtonColor(),
            isLoading = false,
            animateToEnd = false,
            onCloseButtonClick = {},
            onButtonClick = {}
        )
    }
}

/**
 * Renders the loading state. With animateToEnd false the painter rests at its start frame, so the
 * preview shows a still image of the animation.
 */
@PreviewThemes
@Composable
private fun EndConversationMenuLoadingPreview() {
    UiComposeAndroidTheme {
        EndConversationMenu(
            titleColor = DefaultPreferenceTheme.getEndConversationMenuTitleTextColor(),
            closeButtonColor = DefaultPreferenceTheme.getEndConversationMenuCloseButtonColor(),
            backgroundColor = DefaultPreferenceTheme.getEndConversationMenuBackgroundColor(),
            buttonContentColor = DefaultPreferenceTheme.getEndConversationMenuButtonTextColor(),
            buttonBackgroundColor = DefaultPreferenceTheme.getEndConversationMenuButtonColor(),
            isLoading = true,
            animateToEnd = false,
            onCloseButtonClick = {},
            onButtonClick = {}
        )
    }
}
