package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import kotlinx.collections.immutable.ImmutableList

/**
 * Data class to hold processed text and track position changes.
 */
internal data class ProcessedTextForAnnotatedString(
    val text: String,
    val positionMappings: ImmutableList<PositionMappingForAnnotatedString>
) {
    /**
     * Maps a position in the original text to its corresponding position in the processed text.
     */
    fun mapPosition(originalPosition: Int): Int {
        // Adds the change from every mapping at or before the position. Mappings are in ascending
        // order, so the first later one ends the loop. With (0, +4) and (10, +2), position 12 maps
        // to 18 and position 5 maps to 9.
        var newPosition = originalPosition
        for (mapping in positionMappings) {
            if (originalPosition >= mapping.originalPosition) {
                newPosition += mapping.offsetChange
            } else {
                break
            }
        }
        return newPosition
    }
}
