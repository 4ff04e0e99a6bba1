/*
 * Finds web URLs by letting Linkify add spans to a LinkTrackingSpannableString, then returns its
 * linkInfos.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import android.os.Build
import android.text.util.Linkify
import android.text.style.URLSpan

object LinkExtractor {
    fun extractWebUrls(text: String): List<LinkInfo> {
        val spannable = LinkTrackingSpannableString(text)

        // From API 29 the overload with a URLSpan factory is used; older devices use the
        // deprecated form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS) {
                URLSpan(it)
            }
        } else {
            @Suppress("DEPRECATION")
            Linkify.addLinks(spannable, Linkify.WEB_URLS)
        }

        return spannable.linkInfos
    }
}
