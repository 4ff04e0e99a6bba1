/*
 * Names used as string-annotation tags for links in SpanCopier.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

internal enum class TagType {
    URL,
    EMAIL,
    PHONE
}
