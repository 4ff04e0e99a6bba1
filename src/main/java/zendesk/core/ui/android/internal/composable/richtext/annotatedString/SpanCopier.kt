/*
 * Converts Android character-style spans into Compose AnnotatedString styles, with one enum
 * constant for each supported span class. Each constant's copySpan adds a SpanStyle over the given
 * start and end in the destination builder, so those indices must already be positions in the
 * builder's text. Most constants set the color to CopierContext.textColor. The URL constant uses
 * linkTextColor instead, and FOREGROUND_COLOR takes the span's own color. The URL constant also
 * adds a string annotation tagged with a TagType name.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import android.graphics.Typeface
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

internal enum class SpanCopier {

    URL {
        override val spanClass = URLSpan::class.java

        // Adds a string annotation holding the address and an underlined, link-colored style over
        // the same range, so the tagged range and the visible link coincide.
        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            val url = (span as URLSpan).url

            // The tag follows the scheme: "mailto:..." gives EMAIL, "tel:123" gives PHONE, and
            // anything else falls back to this constant's name, "URL", which equals
            // TagType.URL.name.
            val tagType: String = when {
                url.startsWith(PREFIX_EMAIL) -> TagType.EMAIL.name
                url.startsWith(PREFIX_TEL) -> TagType.PHONE.name
                else -> name
            }

            // The same prefix checks strip the scheme, so "tel:123" is stored as "123", while
            // other URLs, such as http ones, keep their scheme.
            val cleanedUrl: String = when {
                url.startsWith(PREFIX_EMAIL) -> url.removePrefix(PREFIX_EMAIL)
                url.startsWith(PREFIX_TEL) -> url.removePrefix(PREFIX_TEL)
                else -> url
            }

            destination.addStringAnnotation(tagType, cleanedUrl, start, end)
            destination.addStyle(
                SpanStyle(
                    color = context.linkTextColor,
                    textDecoration = TextDecoration.Underline,
                ),
                start,
                end,
            )
        }
    },
    UNDERLINE {
        override val spanClass = UnderlineSpan::class.java

        // Underline and strikethrough read nothing from the span, so any span object works here
        // and only the range matters.
        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            destination.addStyle(
                SpanStyle(
                    color = context.textColor,
                    textDecoration = TextDecoration.Underline,
                ),
                start,
                end,
            )
        }
    },
    STYLE {
        override val spanClass = StyleSpan::class.java

        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            val style = (span as StyleSpan).style
            // Only BOLD, ITALIC and BOLD_ITALIC map to font changes; NORMAL or any other style
            // value adds an empty SpanStyle, which changes nothing and also sets no color.
            val spanStyle: SpanStyle = when (style) {
                Typeface.BOLD -> SpanStyle(
                    color = context.textColor,
                    fontWeight = FontWeight.Bold,
                )

                Typeface.ITALIC -> SpanStyle(
                    color = context.textColor,
                    fontStyle = FontStyle.Italic,
                )

                Typeface.BOLD_ITALIC -> SpanStyle(
                    color = context.textColor,
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic,
                )

                else -> SpanStyle()
            }

            destination.addStyle(spanStyle, start, end)
        }
    },
    STRIKETHROUGH {
        override val spanClass = StrikethroughSpan::class.java

        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            destination.addStyle(
                SpanStyle(
                    color = context.textColor,
                    textDecoration = TextDecoration.LineThrough,
                ),
                start,
                end,
            )
        }
    },
    RELATIVE_SIZE {
        override val spanClass = RelativeSizeSpan::class.java

        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            // Size is relative to a fixed 14 sp base, not to the surrounding text size: a
            // sizeChange of 1.5 gives 21 sp.
            destination.addStyle(
                SpanStyle(
                    color = context.textColor,
                    fontSize = 14.sp * (span as RelativeSizeSpan).sizeChange,
                ),
                start,
                end,
            )
        }
    },
    TYPEFACE {
        override val spanClass = TypefaceSpan::class.java

        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            val fontFamily = (span as TypefaceSpan).family
            // The match is exact and case-sensitive: only "monospace" adds FontFamily.Monospace,
            // and any other family, or a null one, adds no style at all.
            if (fontFamily == TYPEFACE_SPAN_FAMILY) {
                val spanStyle = SpanStyle(
                    color = context.textColor,
                    fontFamily = FontFamily.Monospace,
                )

                destination.addStyle(spanStyle, start, end)
            }
        }
    },
    BACKGROUND_COLOR {
        override val spanClass = BackgroundColorSpan::class.java

        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            // backgroundColor is a packed ARGB int, and Color(Int) reads it that way, so its alpha
            // is kept.
            val backgroundColor = (span as BackgroundColorSpan).backgroundColor

            destination.addStyle(
                SpanStyle(
                    color = context.textColor,
                    background = Color(backgroundColor),
                ),
                start,
                end,
            )
        }
    },
    FOREGROUND_COLOR {
        override val spanClass = ForegroundColorSpan::class.java

        override fun copySpan(span: Any, start: Int, end: Int, destination: AnnotatedString.Builder, context: CopierContext) {
            // Unlike every other constant, no context color is used here; the span's own ARGB
            // color is applied.
            val spanStyle = SpanStyle(color = Color((span as ForegroundColorSpan).foregroundColor))
            destination.addStyle(spanStyle, start, end)
        }
    };

    /**
     * The Android span class each constant handles; copySpan expects a span of that class, and the
     * constants that read span fields cast it unchecked, so a span of another class throws
     * ClassCastException.
     */
    abstract val spanClass: Class<out CharacterStyle>

    /**
     * Copies the content of a span from a [Spanned] string to a [AnnotatedString].
     *
     * @param span The span to be copied.
     * @param start The start index of the span in the [Spanned] string.
     * @param end The end index of the span in the [Spanned] string.
     * @param destination The builder that receives the copied span.
     * @param context The context in which the span is being copied.
     */
    abstract fun copySpan(
        span: Any,
        start: Int,
        end: Int,
        destination: AnnotatedString.Builder,
        context: CopierContext,
    )

    companion object {
        const val PREFIX_EMAIL = "mailto:"
        const val PREFIX_TEL = "tel:"
        const val TYPEFACE_SPAN_FAMILY = "monospace"
        const val CODE_ANNOTATION = "code"
    }
}
