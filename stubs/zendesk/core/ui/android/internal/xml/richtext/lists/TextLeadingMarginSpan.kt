// Stand-in for the Zendesk messaging SDK's list-item span: the item's marker text and nesting depth.
package zendesk.core.ui.android.internal.xml.richtext.lists

class TextLeadingMarginSpan(val string: String, val indentation: Int)
