/*
 * Renders one chat message bubble's text as a Compose Text with links, a focus callback, an
 * optional border and screen reader support. The plain text and the rich text go into
 * generateAnnotatedString, and the one annotated string it returns feeds the displayed text, the
 * link gestures and the accessibility actions. The gesture modifier reads the text layout, which
 * is held in state and filled in by onTextLayout after each layout pass.
 */
package zendesk.ui.android.conversation.textcell

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import zendesk.core.ui.android.internal.composable.common.debounceOnClick
import zendesk.core.ui.android.internal.composable.richtext.annotatedString.LinkAnnotation
import zendesk.core.ui.android.internal.composable.richtext.annotatedString.generateAnnotatedString
import zendesk.ui.android.R
import zendesk.ui.android.compose.theme.UiComposeAndroidTheme
import zendesk.ui.android.compose.utils.PreviewThemes
import zendesk.ui.android.compose.utils.applyFontPadding
import zendesk.ui.android.internal.messageTextGesture

@Composable
fun MessageText(
    text: String,
    richText: String,
    textColor: Color,
    linkColor: Color,
    isAiGenerated: Boolean,
    hasStroke: Boolean,
    onFocusChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    spanStart: Int? = null,
    spanEnd: Int? = null,
    textStyle: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onLinkClick: (LinkAnnotation) -> Unit = {},
    onLongClick: () -> Unit = {},
) {
    // Read once per composition and shared by the gesture modifier and the AI label lookup in
    // semantics.
    val context = LocalContext.current
    // Without a stroke, a transparent zero-width border keeps the modifier chain the same
    val border = if (hasStroke) {
        BorderStroke(dimensionResource(R.dimen.zuia_inner_stroke_width), textColor)
    } else {
        BorderStroke(0.dp, Color.Transparent)
    }
    // spanStart and spanEnd default to null and are passed through with the colors, so any span
    // styling depends on generateAnnotatedString.
    val annotatedString = generateAnnotatedString(
        text,
        richText,
        textColor,
        linkColor,
        spanStart,
        spanEnd,
    )

    // These accessibility actions call onLinkClick directly, so they skip the debouncing applied
    // to the tap path below.
    val accessibilityActions = createCustomAccessibilityActions(annotatedString, onLinkClick)
    // This is null until the first layout finishes, and remember keeps it across recompositions so
    // later gestures can map a touch position to a character offset.
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    val debouncedLinkClick = debounceOnClick(onLinkClick)
    val gestureModifier = Modifier.messageTextGesture(
        context,
        annotatedString,
        onLongClick,
        debouncedLinkClick,
    ) {
        // A lambda is passed instead of the value, so each gesture reads the latest layout rather
        // than the null seen at first composition.
        textLayoutResult
    }

    Text(
        text = annotatedString,
        modifier = modifier
            .semantics {
                // Built from the plain text, not the rich text, so screen readers skip markup; for
                // example, "Hi" with isAiGenerated becomes "Hi. " followed by the generated-by-AI
                // string.
                contentDescription = if (isAiGenerated) {
                    text + ". " + context.getString(R.string.zuia_generated_by_ai)
                } else {
                    text
                }
                // onFocusChanged is placed before focusable so it sees that node's focus. Border
                // and gestures come before padding, so they cover the padded area.
                customActions = accessibilityActions
            }
            .onFocusChanged { onFocusChange(it.isFocused) }
            .focusable()
            .border(border)
            .then(gestureModifier)
            .padding(
                horizontal = dimensionResource(R.dimen.zuia_horizontal_message_padding),
                vertical = dimensionResource(R.dimen.zuia_vertical_message_padding)
            )
            .testTag("MessageTextTestTag"),
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = { textLayoutResult = it },
        style = textStyle.applyFontPadding(),
    )
}

/**
 * Creates one action per URL, EMAIL or PHONE annotation, grouped in that tag order. For example,
 * two URLs and one phone number give three actions, with the URLs first.
 */
private fun createCustomAccessibilityActions(
    annotatedString: AnnotatedString,
    onLinkClick: (LinkAnnotation) -> Unit,
): List<CustomAccessibilityAction> {
    // Each label is the text the annotation covers, and the action rebuilds a LinkAnnotation from
    // the stored item, then returns true to report the action as handled.
    return listOf(
        "URL" to LinkAnnotation::Url,
        "EMAIL" to LinkAnnotation::Email,
        "PHONE" to LinkAnnotation::Phone,
    )
        .flatMap { (tag, createAnnotation) ->
            annotatedString.getStringAnnotations(tag, 0, annotatedString.length)
                .map { range ->
                    CustomAccessibilityAction(
                        label = annotatedString.text.substring(range.start, range.end),
                        action = {
                            onLinkClick(createAnnotation(range.item))
                            true
                        }
                    )
                }
        }
}

@PreviewThemes
@Composable
private fun PreviewInboundMessageText() {
    UiComposeAndroidTheme {
    }
}

@PreviewThemes
@Composable
private fun PreviewOutboundMessageText() {
    UiComposeAndroidTheme {
    }
}

@PreviewThemes
@Composable
private fun PreviewOutboundRichTextMessageText() {
    UiComposeAndroidTheme {
    }
}
