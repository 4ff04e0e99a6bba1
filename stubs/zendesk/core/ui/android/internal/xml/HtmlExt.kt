// Stand-in for the Zendesk messaging SDK's HTML parser: HTML to a Spanned, list items marked with TextLeadingMarginSpan.
package zendesk.core.ui.android.internal.xml

import android.text.Editable
import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat
import org.xml.sax.XMLReader
import zendesk.core.ui.android.internal.xml.richtext.lists.TextLeadingMarginSpan

/**
 * Parses this HTML; null when it holds no text. Images are not loaded, so [width] and [height]
 * (the image bounds) are not used here. <ul>/<ol> items get a TextLeadingMarginSpan with their
 * marker ("•" or "1.") and nesting depth.
 */
fun String.toHtmlFormatted(width: Int?, height: Int?): Spanned? {
    // The framework handles <ul>/<li> itself; renamed tags reach the tag handler instead.
    val html = replace(Regex("<(/?)(ul|ol|li)(\\s[^>]*)?>", RegexOption.IGNORE_CASE)) { "<${it.groupValues[1]}z${it.groupValues[2].lowercase()}>" }
    val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, null, ListTagHandler())
    return spanned.takeIf { it.isNotBlank() }
}

private class ListTagHandler : Html.TagHandler {
    private val lists = ArrayDeque<IntArray>() // per open list: [ordered (0/1), next number]
    private val itemStarts = ArrayDeque<Int>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader?) {
        when (tag) {
            "zul", "zol" -> if (opening) lists.addLast(intArrayOf(if (tag == "zol") 1 else 0, 1)) else lists.removeLastOrNull()
            "zli" -> if (opening) {
                if (output.isNotEmpty() && output.last() != '\n') output.append('\n')
                itemStarts.addLast(output.length)
            } else {
                val start = itemStarts.removeLastOrNull() ?: return
                val list = lists.lastOrNull() ?: intArrayOf(0, 1)
                val marker = if (list[0] == 1) "${list[1]++}." else "•"
                if (output.isEmpty() || output.last() != '\n') output.append('\n')
                output.setSpan(TextLeadingMarginSpan(marker, lists.size - 1), start, output.length, Spanned.SPAN_PARAGRAPH)
            }
        }
    }
}
