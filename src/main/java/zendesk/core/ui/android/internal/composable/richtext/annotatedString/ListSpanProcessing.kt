package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import android.text.Spanned
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import zendesk.core.ui.android.internal.xml.richtext.lists.TextLeadingMarginSpan

internal fun processListSpansForAnnotatedString(
    spanned: Spanned,
    originalText: String
): ProcessedTextForAnnotatedString {
    // Sorted by start so each edit lands after the earlier ones and totalOffsetChange can be added
    // to later span starts.
    val listSpans = spanned.getSpans(0, spanned.length, TextLeadingMarginSpan::class.java)
        .sortedWith(compareBy { spanned.getSpanStart(it) })

    if (listSpans.isEmpty()) {
        // If there are no markers, we don't need any processing.
        return ProcessedTextForAnnotatedString(originalText, persistentListOf())
    }

    val processedText = StringBuilder(originalText)
    val positionMappings = mutableListOf<PositionMappingForAnnotatedString>()
    var totalOffsetChange = 0

    listSpans.forEach { span ->
        val spanStart = spanned.getSpanStart(span)

        // The TextLeadingMarginSpan holds the marker in its string
        val originalMarker = span.string
        // A span with an empty marker changes no text and records no mapping.
        if (originalMarker.isEmpty()) return@forEach

        // spanStart is in original coordinates; adding the length change from earlier spans turns
        // it into an index into processedText.
        val paragraphStart = processedText.findParagraphStart(spanStart + totalOffsetChange)
        val offsetChange = processedText.substring(paragraphStart).let { paragraphText ->
            val simpleMarkerMatch = simpleMarkerRegex.find(paragraphText)
            val newMarker = buildFormattedMarker(originalMarker, span.indentation)

            if (simpleMarkerMatch != null) {
                // Replace existing simple marker
                replaceSimpleMarker(
                    processedText,
                    paragraphStart,
                    simpleMarkerMatch,
                    newMarker
                )
            } else {
                // No marker found. Insert the marker at the beginning of the paragraph.
                insertNewMarker(processedText, paragraphStart, newMarker)
            }
        }

        // Record the position mapping
        positionMappings.add(
            PositionMappingForAnnotatedString(
                originalPosition = spanStart,
                offsetChange = offsetChange
            )
        )

        // Later spans start further along, so every later index is shifted by this much more.
        totalOffsetChange += offsetChange
    }

    return ProcessedTextForAnnotatedString(processedText.toString(), positionMappings.toImmutableList())
}

/**
 * Regex for simple list markers (-, *, •) followed by optional whitespace.
 */
private val simpleMarkerRegex = Regex("^[\\*\\-•]\\s*")

/**
 * Regex for numbered list markers (digits optionally followed by '.' or ')').
 */
private val numberedMarkerRegex = Regex("\\d+[.)]?")

/**
 * Indent unit used for building list markers.
 */
private const val INDENT_UNIT = "    "

/**
 * Returns the index just after the last '\n' before i, or 0. For "ab\ncd", both i = 3 and i = 4
 * give 3.
 */
private fun StringBuilder.findParagraphStart(i: Int): Int {
    if (i <= 0) return 0
    val lastNewline = lastIndexOf('\n', (i - 1).coerceAtLeast(0))
    return if (lastNewline == -1) 0 else lastNewline + 1
}

private fun replaceSimpleMarker(
    processedText: StringBuilder,
    paragraphStart: Int,
    simpleMarkerMatch: MatchResult,
    newMarker: String
): Int {
    // range.last is inclusive, hence the + 1 for an exclusive end.
    val markerStart = paragraphStart + simpleMarkerMatch.range.first
    val markerEnd = paragraphStart + simpleMarkerMatch.range.last + 1
    processedText.replace(markerStart, markerEnd, newMarker)
    // Example: replacing "- " (2 chars) with "    •   " (8 chars) gives +6.
    return newMarker.length - (markerEnd - markerStart)
}

private fun insertNewMarker(
    processedText: StringBuilder,
    paragraphStart: Int,
    newMarker: String
): Int {
    processedText.insert(paragraphStart, newMarker)
    return newMarker.length
}

/**
 * Helper function to build the marker string.
 */
private fun buildFormattedMarker(originalMarker: String, indent: Int): String {
    val indentStr = INDENT_UNIT.repeat(indent)
    // The whole trimmed marker must be a number, such as "1." or "12)", to get a single space;
    // anything else gets three. Example: "•" with indent 2 gives 8 spaces + "•" + 3 spaces.
    val trailingSpace = if (numberedMarkerRegex.matches(originalMarker.trim())) " " else "   "
    return "$indentStr$originalMarker$trailingSpace"
}
