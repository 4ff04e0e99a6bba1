/*
 * Turns gestures on rendered message text into callbacks: a long press calls onLongClick, while a
 * tap is mapped through the current text layout to a character position and checked for email, URL
 * and phone annotations.
 */
package zendesk.ui.android.internal

import android.content.Context

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

import zendesk.core.ui.android.internal.composable.richtext.annotatedString.LinkAnnotation
import zendesk.ui.android.R

/**
 * Gesture detection restarts only when annotatedString or onLongClick changes.
 */
internal fun Modifier.messageTextGesture(
    context: Context,
    annotatedString: AnnotatedString,
    onLongClick: () -> Unit,
    debouncedOnClick: (LinkAnnotation) -> Unit,
    layoutResultProvider: () -> TextLayoutResult?
): Modifier = pointerInput(annotatedString, onLongClick) {
    // A tap is ignored when layoutResultProvider returns null, such as before the text is laid
    // out.
    detectTapGestures(
        onLongPress = { _ -> onLongClick() },
        onTap = { offset ->
            layoutResultProvider()?.let { textLayoutResult ->
                val paddingHorizontal =
                    context.resources.getDimensionPixelSize(R.dimen.zuia_spacing_small)
                val paddingVertical =
                    context.resources.getDimensionPixelSize(R.dimen.zuia_spacing_small)
                // Shift the tap position by the text padding before resolving the character under it.
                val adjustedOffset = Offset(
                    x = offset.x - paddingHorizontal,
                    y = offset.y - paddingVertical
                )

                val linkAnnotation = annotatedString.getLinkAnnotationAtOffset(
                    textLayoutResult,
                    adjustedOffset
                )
                // This runs for every handled tap, so taps outside links pass LinkAnnotation.None.
                debouncedOnClick(linkAnnotation)
            }
        }
    )
}

private fun AnnotatedString.getLinkAnnotationAtOffset(
    textLayoutResult: TextLayoutResult,
    offset: Offset
): LinkAnnotation {
    // getOffsetForPosition returns the nearest character offset, so a tap past the end of a line
    // still resolves to a character.
    val position = textLayoutResult.getOffsetForPosition(offset)

    // Email wins over URL, and URL over phone, when ranges overlap; with no match, None carries
    // the whole text.
    return getStringAnnotations("EMAIL", position, position)
        .firstOrNull()?.let { range ->
            LinkAnnotation.Email(range.item)
        } ?: getStringAnnotations("URL", position, position)
        .firstOrNull()?.let { range ->
            LinkAnnotation.Url(range.item)
        } ?: getStringAnnotations("PHONE", position, position)
        .firstOrNull()?.let { range ->
            LinkAnnotation.Phone(range.item)
        } ?: LinkAnnotation.None(this.text)
}
