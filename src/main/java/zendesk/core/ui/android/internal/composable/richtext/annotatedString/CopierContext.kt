/*
 * Base and link colors handed to each SpanCopier copySpan call.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import androidx.compose.ui.graphics.Color

data class CopierContext(
    val textColor: Color,
    val linkTextColor: Color,
)
