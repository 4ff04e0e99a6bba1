/*
 * Converts rich text to a Compose AnnotatedString. richText is formatted by toHtmlFormatted into a
 * Spanned and its list content is reprocessed. Each SpanCopier kind then copies its spans onto a
 * builder at remapped offsets, and remaining web URLs, emails and phones are auto-linked. An empty
 * or unformattable richText switches to the plain-text path in formatTextAsAnnotatedString.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import android.text.Spanned
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import zendesk.core.ui.android.internal.InternalZendeskUIApi
import zendesk.core.ui.android.internal.xml.toHtmlFormatted

@InternalZendeskUIApi
fun generateAnnotatedString(
    text: String,
    richText: String,
    textColor: Color,
    linkTextColor: Color,
    width: Int? = null,
    height: Int? = null,
): AnnotatedString {
    // Falls back to plain text both when richText is empty and when toHtmlFormatted returns null.
    return richText
        .takeIf { it.isNotEmpty() }
        ?.let { txt ->
            txt.toHtmlFormatted(width, height)
                ?.let { processedText ->
                    processedText.toAnnotatedString(
                        textColor = textColor,
                        linkTextColor = linkTextColor
                    )
                }
        } ?: formatTextAsAnnotatedString(
        text = text,
        textColor = textColor,
        linkTextColor = linkTextColor
    )
}

private fun Spanned.toAnnotatedString(
    textColor: Color,
    linkTextColor: Color
): AnnotatedString {
    val originalText = this.toString()
    val listProcessed = processListSpansForAnnotatedString(this, originalText)

    // The builder holds the list-processed text, which may differ from the Spanned's own text, so
    // span offsets below must be remapped.
    val builder = AnnotatedString.Builder(listProcessed.text)

    builder.addStyle(
        style = SpanStyle(
            color = textColor
        ),
        start = 0,
        end = builder.length
    )

    val context = CopierContext(textColor = textColor, linkTextColor = linkTextColor)

    SpanCopier.entries
        .forEach { copier ->
            getSpans(
                0,
                this.length,
                copier.spanClass
            ).forEach { span ->
                val start = getSpanStart(span)
                    .coerceAtLeast(0)

                // Endpoints are clamped to the Spanned bounds; empty or inverted spans are
                // skipped.
                val end = getSpanEnd(span)
                    .coerceAtMost(this.length)

                if (start < end) {
                    val mappedStart = listProcessed.mapPosition(start)
                    val mappedEnd = listProcessed.mapPosition(end)

                    // Remapping can collapse a range or push it beyond the processed text, so the
                    // check is repeated on mapped offsets.
                    if (mappedStart < mappedEnd && mappedEnd <= listProcessed.text.length) {
                        copier.copySpan(
                            span,
                            mappedStart,
                            mappedEnd,
                            builder,
                            context
                        )
                    }
                }
            }
        }

    builder.detectAndAnnotateRemainingUrls(
        text = listProcessed.text,
        linkTextColor = linkTextColor
    )

    return builder.toAnnotatedString()
}
