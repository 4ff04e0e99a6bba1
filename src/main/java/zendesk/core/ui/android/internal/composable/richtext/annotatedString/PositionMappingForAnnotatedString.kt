/*
 * Character count change from one list marker edit at an original position.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

internal data class PositionMappingForAnnotatedString(
    val originalPosition: Int,
    val offsetChange: Int
)
