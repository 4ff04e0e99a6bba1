/*
 * Returns copies of a text style that either turn on font padding or take direction from the text
 * itself, with alignment chosen by the layout direction.
 */
package zendesk.ui.android.compose.utils

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.LayoutDirection

public fun TextStyle.applyFontPadding(): TextStyle {
    // Include font padding in the text layout
    return copy(platformStyle = PlatformTextStyle(includeFontPadding = true))
}

/**
 * Start and End resolve against each paragraph's detected direction, not against the layout
 * direction.
 */
public fun TextStyle.applyMixedContentDirectionAndAlignment(layoutDirection: LayoutDirection): TextStyle {
    return copy(
        textDirection = TextDirection.Content,
        textAlign = if (layoutDirection == LayoutDirection.Ltr) {
            TextAlign.Start
        } else {
            TextAlign.End
        }
    )
}
