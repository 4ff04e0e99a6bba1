/*
 * Draws the top bar of a conversation screen as one row: a back button, an avatar when a URL is
 * given, a title with an optional subtitle, and an optional slot at the end. ConversationHeader is
 * the public entry point and composes the private pieces in that order. BackButton,
 * TitleAndSubtitle, Title and SubTitle take their sizes, paddings, line limits and labels from
 * Android resources rather than from literals. The preview functions render the header with
 * different mixes of avatar, subtitle and option button inside UiComposeAndroidTheme.
 */
package zendesk.ui.android.conversation.header

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import zendesk.ui.android.R
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.FocusBorder
import zendesk.ui.android.compose.utils.PreviewThemes
import zendesk.ui.android.compose.utils.adaptiveWindowInsetsPadding
import zendesk.ui.android.compose.utils.applyFontPadding
import zendesk.ui.android.compose.utils.mirror
import zendesk.ui.android.conversation.avatar.Avatar

/**
 * Draws the back arrow inside FocusBorder. One MutableInteractionSource is handed to both
 * FocusBorder and the clickable modifier on the IconButton, so both refer to the same stream of
 * interactions for this button. The color is used for the border and for the icon tint.
 */
@Suppress("FunctionNaming", "LongParameterList")
@Composable
private fun BackButton(
    imageVector: ImageVector,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps one interaction source across recompositions; a new instance on each
    // recomposition would drop any interaction state already recorded for the button.
    val interactionSource = remember { MutableInteractionSource() }
    // Screen readers announce this localized label for the arrow, since the icon itself has no
    // text.
    val contentDescription = stringResource(R.string.zuia_back_button_accessibility_label)
    val borderWidth = dimensionResource(R.dimen.zuia_conversation_header_border_width)
    // The touch size and the four paddings below are resolved separately from resources so each
    // side can be tuned on its own; they are combined into a single PaddingValues for FocusBorder.
    val size = dimensionResource(R.dimen.zuia_conversation_header_back_button_size)
    val startPadding = dimensionResource(R.dimen.zuia_conversation_header_back_button_padding_start)
    val topPadding = dimensionResource(R.dimen.zuia_conversation_header_back_button_padding_top)
    val bottomPadding = dimensionResource(R.dimen.zuia_conversation_header_back_button_padding_bottom)
    val endPadding = dimensionResource(R.dimen.zuia_conversation_header_back_button_padding_end)
    // Arguments are passed by position, so their order must stay in step with FocusBorder's
    // parameter list; swapping the Dp values for width and size would still compile.
    FocusBorder(
        color,
        borderWidth,
        size,
        interactionSource,
        modifier,
        PaddingValues(start = startPadding, top = topPadding, end = endPadding, bottom = bottomPadding),
    ) {
        // The clickable modifier reports presses into the shared interactionSource and, with
        // indication set to null, draws no indication of its own.
        IconButton(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
            onClick = onClick
        ) {
            Icon(
                imageVector = imageVector,
                contentDescription = contentDescription,
                modifier = Modifier.mirror(),
                tint = color
            )
        }
    }
}

/**
 * Header component for conversation screen
 * @param title Header title text
 * @param titleColor Title text color
 * @param iconColor Back icon color
 * @param backgroundColor Header background color
 * @param onBackButtonClick Back button click handler
 * @param modifier [Modifier]
 * @param contentDescription Header accessibility content description
 * @param subtitle Header subtitle text
 * @param avatarUrl Avatar url for Avatar component [Avatar]
 * @param optionButton Option menu button at the end side
 */
@Suppress("FunctionNaming", "LongParameterList")
@Composable
public fun ConversationHeader(
    title: String,
    titleColor: Color,
    iconColor: Color,
    backgroundColor: Color,
    onBackButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String = title,
    subtitle: String = "",
    avatarUrl: String = "",
    optionButton: (@Composable () -> Unit)? = null
) {
    // heightIn comes after adaptiveWindowInsetsPadding, so the whole minimum toolbar height is
    // kept for the content and the inset padding is added to it. The background comes before the
    // padding, so it paints under the inset area too. The height is a minimum only, so a title or
    // subtitle that wraps makes the row taller.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = backgroundColor)
            .testTag("ConversationHeaderTestTag")
            .adaptiveWindowInsetsPadding()
            .heightIn(min = dimensionResource(R.dimen.zuic_message_toolbar_height)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // back button
        BackButton(
            imageVector = ImageVector.vectorResource(id = R.drawable.zuia_ic_arrow_back),
            color = iconColor,
            onClick = onBackButtonClick,
            modifier = Modifier.testTag("ConversationHeaderBackButtonTestTag")
        )
        // avatar
        if (avatarUrl.isNotEmpty()) {
            // Runs only for a non-empty avatarUrl; with the default empty string the row has no
            // avatar and the title sits directly after the back button. A default drawable is
            // passed as the placeholder, along with a circle shape.
            Avatar(
                url = avatarUrl,
                placeholderRes = R.drawable.zuia_conversation_avatar_default,
                shape = CircleShape
            )
        }
        // title and subtitle
        TitleAndSubtitle(
            title = title,
            contentDescription = contentDescription,
            color = titleColor,
            subtitle = subtitle,
            modifier = Modifier.weight(1f)
        )
        // Called last so the slot lands at the end edge. Because the title column has weight 1f,
        // the Row measures the back button, the avatar and this slot first and gives the column
        // only the width that is left. A long title therefore ellipsizes instead of pushing this
        // slot off screen. A null slot draws nothing.
        optionButton?.invoke()
    }
}

/**
 * Preview with every part shown: back button, avatar, title and option button; avatarUrl is
 * non-empty, so the avatar branch runs.
 */
@Suppress("MagicNumber")
@Composable
@PreviewThemes
private fun ConversationHeaderTitleAvatarBackAndOptionButtonPreview() {
    UiComposeAndroidTheme {
        // The context is read here so the option icon's description can be resolved with getString
        // inside the slot lambda.
        val context = LocalContext.current
        ConversationHeader(
            title = "Sample App",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            avatarUrl = "questionmark",
            onBackButtonClick = {},
            optionButton = {
                IconButton(onClick = {}) {
                    // The option slot reuses the back-arrow drawable for its icon.
                    Icon(
                        painter = painterResource(id = R.drawable.zuia_ic_arrow_back),
                        contentDescription = context.getString(R.string.zuia_preview_string),
                        tint = Color.Red,
                    )
                }
            }
        )
    }
}

/**
 * Preview with back button, avatar and title, and no option slot.
 */
@Suppress("MagicNumber")
@Composable
@PreviewThemes
private fun ConversationHeaderTitleAvatarBackButtonPreview() {
    UiComposeAndroidTheme {
        ConversationHeader(
            title = "Sample App",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            avatarUrl = "questionmark",
            onBackButtonClick = {},
        )
    }
}

/**
 * Preview without an avatar: avatarUrl keeps its empty default, so only the back button, the title
 * and the option button appear.
 */
@Suppress("MagicNumber")
@Composable
@PreviewThemes
private fun ConversationHeaderTitleBackAndOptionButtonPreview() {
    UiComposeAndroidTheme {
        val context = LocalContext.current
        ConversationHeader(
            title = "Sample App",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            onBackButtonClick = {},
            optionButton = {
                IconButton(onClick = {}) {
                    Icon(
                        painter = painterResource(id = R.drawable.zuia_ic_arrow_back),
                        contentDescription = context.getString(R.string.zuia_preview_string),
                        tint = Color.Red,
                    )
                }
            }
        )
    }
}

/**
 * Minimal preview: back button and title only, with every optional parameter left at its default.
 */
@Suppress("MagicNumber")
@Composable
@PreviewThemes
private fun ConversationHeaderTitleBackButtonPreview() {
    UiComposeAndroidTheme {
        ConversationHeader(
            title = "Sample App",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            onBackButtonClick = {},
        )
    }
}

/**
 * Adds a subtitle, so TitleAndSubtitle draws the second text line under the title next to the
 * avatar and option button.
 */
@Suppress("MagicNumber")
@PreviewThemes
@Composable
private fun ConversationHeaderTitleSubtitleAvatarBackAndOptionButtonPreview() {
    UiComposeAndroidTheme {
        val context = LocalContext.current
        ConversationHeader(
            title = "The New Girl",
            subtitle = "5 participants: Nick, Winston, Cece, Jessica, and Schmid",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            avatarUrl = "questionmark",
            onBackButtonClick = {},
            optionButton = {
                IconButton(
                    onClick = {}
                ) {
                    Icon(
                        painter = painterResource(
                            id = R.drawable.zuia_ic_arrow_back,
                        ),
                        contentDescription = context.getString(R.string.zuia_preview_string),
                        tint = Color.Red
                    )
                }
            },
        )
    }
}

/**
 * Same subtitle and avatar as the preview above, but with no option slot, so the title column can
 * use the freed end width.
 */
@Suppress("MagicNumber")
@PreviewThemes
@Composable
private fun ConversationHeaderTitleSubtitleAvatarBackButtonPreview() {
    UiComposeAndroidTheme {
        ConversationHeader(
            title = "The New Girl",
            subtitle = "5 participants: Nick, Winston, Cece, Jessica, and Schmid",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            avatarUrl = "questionmark",
            onBackButtonClick = {},
        )
    }
}

/**
 * Title and subtitle with neither avatar nor option slot.
 */
@Suppress("MagicNumber")
@PreviewThemes
@Composable
private fun ConversationHeaderTitleSubtitlePreview() {
    UiComposeAndroidTheme {
        ConversationHeader(
            title = "The New Girl",
            subtitle = "5 participants: Nick, Winston, Cece, Jessica, and Schmid",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            onBackButtonClick = {},
        )
    }
}

/**
 * The subtitle is long enough to exceed the line limit from the integer resource, so this preview
 * shows the ellipsis at the end of the last allowed line.
 */
@Suppress("MagicNumber")
@PreviewThemes
@Composable
private fun ConversationHeaderTitleSubtitleTruncatedAvatarBackAndOptionButtonPreview() {
    UiComposeAndroidTheme {
        val context = LocalContext.current
        ConversationHeader(
            title = "The New Girl",
            subtitle = "5 participants: Nick, Winston, Cece, Jessica, and Schmid, Nick, Winston, Cece, Jessica, and Schmid",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            avatarUrl = "questionmark",
            onBackButtonClick = {},
            optionButton = {
                IconButton(
                    onClick = {
                    }
                ) {
                    Icon(
                        painter = painterResource(
                            id = R.drawable.zuia_ic_arrow_back,
                        ),
                        contentDescription = context.getString(R.string.zuia_preview_string),
                        tint = Color.Red
                    )
                }
            },
        )
    }
}

/**
 * The same long subtitle without the option slot, showing truncation with the wider title column.
 */
@Suppress("MagicNumber")
@PreviewThemes
@Composable
private fun ConversationHeaderTitleSubtitleTruncatedAvatarBackButtonPreview() {
    UiComposeAndroidTheme {
        ConversationHeader(
            title = "The New Girl",
            subtitle = "5 participants: Nick, Winston, Cece, Jessica, and Schmid, Nick, Winston, Cece, Jessica, and Schmid",
            titleColor = Color.Black,
            iconColor = Color.Red,
            backgroundColor = Color.Yellow,
            avatarUrl = "questionmark",
            onBackButtonClick = {},
        )
    }
}

/**
 * Renders the secondary line. Its style is built here from dimension resources, whereas Title
 * receives its style from the caller. Each dimension's Dp number is reused as sp, so a 14dp
 * resource becomes 14.sp and follows the user's font scale.
 */
@Composable
private fun SubTitle(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // Normal weight keeps the subtitle visibly lighter than the Medium-weight title built in
    // TitleAndSubtitle.
    val textStyle = TextStyle(
        fontSize = dimensionResource(id = R.dimen.zuia_conversation_header_subtitle_text_size).value.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = dimensionResource(id = R.dimen.zuia_conversation_header_subtitle_line_height).value.sp,
        letterSpacing = dimensionResource(id = R.dimen.zuia_conversation_header_subtitle_letter_spacing).value.sp,
    ).applyFontPadding()
    // Lines past the resource limit are cut, and the last line shown ends with an ellipsis.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = integerResource(id = R.integer.zuia_conversation_header_maximum_line),
        style = textStyle,
    )
}

/**
 * Draws the title with the style it is given. It shares the same line-limit resource and ellipsis
 * rule as SubTitle, so both lines truncate the same way.
 */
@Composable
private fun Title(
    text: String,
    color: Color,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = integerResource(id = R.integer.zuia_conversation_header_maximum_line),
        style = textStyle,
    )
}

/**
 * Stacks the title and the optional subtitle. The caller's modifier, which carries the Row weight,
 * comes before the padding, so the start and end padding are taken from inside the weighted width.
 */
@Composable
private fun TitleAndSubtitle(
    title: String,
    contentDescription: String,
    color: Color,
    modifier: Modifier = Modifier,
    subtitle: String = "",
) {
    // The same spacing is used on both sides, separating the text from the back button or avatar
    // on one side and from the option slot on the other.
    val padding = dimensionResource(id = R.dimen.zuia_spacing_large)
    Column(
        modifier = modifier.padding(start = padding, end = padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Built with the same Dp-to-sp conversion as the subtitle style, but with Medium weight
        // and the title's own size, line height and letter spacing.
        val titleTextStyle = TextStyle(
            fontSize = dimensionResource(id = R.dimen.zuia_conversation_header_title_text_size).value.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(id = R.dimen.zuia_conversation_header_title_line_height).value.sp,
            letterSpacing = dimensionResource(id = R.dimen.zuia_conversation_header_title_letter_spacing).value.sp,
        ).applyFontPadding()
        // The semantics block replaces what accessibility services read with contentDescription,
        // which defaults to the title in ConversationHeader, and marks the text as a heading for
        // heading navigation.
        Title(
            text = title,
            color = color,
            textStyle = titleTextStyle,
            modifier = Modifier
                .semantics {
                    this.contentDescription = contentDescription
                    heading()
                }
                .testTag("ConversationHeaderTitleTestTag")
        )
        // An empty subtitle, the default, leaves the column holding only the title, which the Row
        // then centers vertically.
        if (subtitle.isNotEmpty()) {
            // The bottom padding takes its size from the small bubble radius dimension, so
            // changing that resource also changes the gap below the subtitle.
            SubTitle(
                text = subtitle,
                color = color,
                modifier = Modifier
                    .padding(bottom = dimensionResource(id = R.dimen.zuia_bubble_radius_small))
                    .testTag("ConversationHeaderSubtitleTestTag")
            )
        }
    }
}
