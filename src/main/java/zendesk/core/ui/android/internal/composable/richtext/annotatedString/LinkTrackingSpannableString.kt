/*
 * Records every non-null span set on the text with its range and flags, and drops those entries
 * when the span is removed, so URL spans can be read back as LinkInfo values with the ranges they
 * were set at.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import android.text.SpannableString
import android.text.style.URLSpan

internal class LinkTrackingSpannableString(source: CharSequence) : SpannableString(source) {
    private val spans = mutableListOf<SpanData>()

    private data class SpanData(
        val span: Any,
        val start: Int,
        val end: Int,
        val flags: Int
    )

    override fun setSpan(what: Any?, start: Int, end: Int, flags: Int) {
        super.setSpan(what, start, end, flags)
        if (what != null) {
            spans.add(SpanData(what, start, end, flags))
        }
    }

    override fun removeSpan(what: Any?) {
        super.removeSpan(what)
        spans.removeAll { it.span == what }
    }

    /**
     * Recomputed on every read, in setSpan call order.
     */
    val linkInfos: List<LinkInfo>
        get() = spans
            .filter { it.span is URLSpan }
            .map { LinkInfo((it.span as URLSpan).url, it.start, it.end) }
            .toList()
}
