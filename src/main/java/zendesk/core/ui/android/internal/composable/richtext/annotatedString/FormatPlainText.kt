/*
 * Turns text into link-annotated AnnotatedString ranges: web URLs found by LinkExtractor, then
 * email and phone matches from the Android Patterns regexes. Each link is styled with the link
 * color and underline and tagged URL, EMAIL or PHONE with the matched string.
 * formatTextAsAnnotatedString builds a fresh string from plain text.
 * detectAndAnnotateRemainingUrls adds links to a builder that already holds copied spans and skips
 * ranges overlapping its existing annotations. Phone matches count only with 6 to 15 digits.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import android.util.Patterns
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle

internal fun AnnotatedString.Builder.detectAndAnnotateRemainingUrls(
    text: String,
    linkTextColor: Color,
) {
    val linkStyle =
        SpanStyle(
            color = linkTextColor,
            textDecoration = TextDecoration.Underline,
        )

    // Snapshot of string annotations present when this runs; links added below are not in it, so
    // later checks compare only against annotations that existed beforehand.
    val existingAnnotations = this.toAnnotatedString().getStringAnnotations(0, this.length)

    val emailMatcher = Patterns.EMAIL_ADDRESS.matcher(text)
    val phoneMatcher = Patterns.PHONE.matcher(text)

    LinkExtractor
        .extractWebUrls(text = text)
        .filter {
            !isRangeAlreadyAnnotated(
                start = it.start,
                end = it.end,
                existingAnnotations = existingAnnotations,
            )
        }.forEach { linkInfo ->
            addStyleAndAnnotation(
                builder = this,
                url = linkInfo.url,
                start = linkInfo.start,
                end = linkInfo.end,
                linkStyle = linkStyle,
                tag = "URL",
            )
        }

    while (emailMatcher.find()) {
        if (!isRangeAlreadyAnnotated(
                start = emailMatcher.start(),
                end = emailMatcher.end(),
                existingAnnotations = existingAnnotations,
            )
        ) {
            addStyleAndAnnotation(
                builder = this,
                url = emailMatcher.group(),
                start = emailMatcher.start(),
                end = emailMatcher.end(),
                linkStyle = linkStyle,
                tag = "EMAIL",
            )
        }
    }

    while (phoneMatcher.find()) {
        val phone = phoneMatcher.group()
        val start = phoneMatcher.start()
        val end = phoneMatcher.end()
        if (isPhoneNumberWithinARange(phone) &&
            !isRangeAlreadyAnnotated(
                start = start,
                end = end,
                existingAnnotations = existingAnnotations,
            )
        ) {
            addStyleAndAnnotation(
                builder = this,
                url = phone,
                start = start,
                end = end,
                linkStyle = linkStyle,
                tag = "PHONE",
            )
        }
    }
}

/**
 * Appends the whole text under the base color, then layers link styles on top; matcher offsets
 * apply directly because the builder's text equals text.
 */
fun formatTextAsAnnotatedString(
    text: String,
    textColor: Color,
    linkTextColor: Color,
): AnnotatedString {
    val builder = AnnotatedString.Builder()

    val textStyle =
        SpanStyle(
            color = textColor,
        )

    val linkStyle =
        SpanStyle(
            color = linkTextColor,
            textDecoration = TextDecoration.Underline,
        )

    val emailMatcher = Patterns.EMAIL_ADDRESS.matcher(text)
    val phoneMatcher = Patterns.PHONE.matcher(text)

    // Inclusive ranges of links already added; only the phone loop consults it.
    val processedRanges = mutableListOf<IntRange>()

    builder.withStyle(textStyle) {
        builder.append(text)

        val urlMatches = LinkExtractor.extractWebUrls(text = text)
        urlMatches.forEach { linkInfo ->
            addStyleAndAnnotation(
                builder = builder,
                url = linkInfo.url,
                start = linkInfo.start,
                end = linkInfo.end,
                linkStyle = linkStyle,
                tag = "URL",
            )
            // until gives an inclusive range ending at end - 1, matching the overlap test below.
            processedRanges.add(linkInfo.start until linkInfo.end)
        }

        while (emailMatcher.find()) {
            val start = emailMatcher.start()
            val end = emailMatcher.end()
            val matchedEmail = emailMatcher.group()

            addStyleAndAnnotation(
                builder = builder,
                url = matchedEmail,
                start = start,
                end = end,
                linkStyle = linkStyle,
                tag = "EMAIL",
            )
            processedRanges.add(start until end)
        }

        while (phoneMatcher.find()) {
            val start = phoneMatcher.start()
            val end = phoneMatcher.end()
            val matchedPhone = phoneMatcher.group()

            val isWithinNumberRange = isPhoneNumberWithinARange(matchedPhone)
            // Example: a URL at 0 until 20 is 0..19 and a phone at 15 until 25 is 15..24; since 15
            // <= 19 and 0 <= 24, the phone is skipped.
            val phoneRange = start until end

            // Skip phone matches overlapping an already annotated URL, email or phone.
            if (isWithinNumberRange &&
                !processedRanges.any { range ->
                    phoneRange.first <= range.last && range.first <= phoneRange.last
                }
            ) {
                addStyleAndAnnotation(
                    builder = builder,
                    url = matchedPhone,
                    start = start,
                    end = end,
                    linkStyle = linkStyle,
                    tag = "PHONE",
                )
                processedRanges.add(phoneRange)
            }
        }
    }

    return builder.toAnnotatedString()
}

/**
 * Each link gets both a visual style and a string annotation over the same range; the annotation
 * carries the matched text under its tag for lookup by getStringAnnotations.
 */
private fun addStyleAndAnnotation(
    builder: AnnotatedString.Builder,
    url: String,
    start: Int,
    end: Int,
    linkStyle: SpanStyle,
    tag: String,
) {
    builder.addStyle(style = linkStyle, start = start, end = end)
    builder.addStringAnnotation(tag = tag, annotation = url, start = start, end = end)
}

private fun isPhoneNumberWithinARange(phone: String): Boolean {
    // Keeps only digit characters; for example "+1 (555) 123-4567" becomes 15551234567, 11 digits,
    // which passes, while "12345" with 5 digits fails.
    val cleanNumber = buildString { phone.forEach { if (it.isDigit()) append(it) } }

    val digitCount = cleanNumber.length

    return digitCount in 6..15
}

/**
 * True when the range lies inside or overlaps any existing annotation, with end exclusive.
 * Example: against existing 5..10, a new 8..12 gives 8 < 10 and 12 > 5, so true; a new 10..12 only
 * touches the edge and is false.
 */
private fun isRangeAlreadyAnnotated(
    start: Int,
    end: Int,
    existingAnnotations: List<AnnotatedString.Range<*>>?,
): Boolean {
    // A null or empty list means nothing can overlap.
    if (existingAnnotations.isNullOrEmpty()) return false

    return existingAnnotations.any { existingAnnotation ->
        (existingAnnotation.start <= start && existingAnnotation.end >= end) ||
            (start < existingAnnotation.end && end > existingAnnotation.start)
    }
}
