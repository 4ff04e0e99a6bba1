/*
 * A found URL with its start and end offsets, used as a half-open range.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

data class LinkInfo(
    val url: String,
    val start: Int,
    val end: Int,
)
