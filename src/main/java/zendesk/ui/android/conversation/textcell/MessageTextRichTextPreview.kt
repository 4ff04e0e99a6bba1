/*
 * Stacks five start-aligned MessageText rows in a 2dp-padded Column on a themed Surface, as a
 * static preview that exercises the richText input. Each row pairs a text value with one of the
 * MessageTextConstants HTML_* values. The first row's text is empty, and the other four reuse the
 * text values of the other previews. No Spacer follows the last row.
 */
package zendesk.ui.android.conversation.textcell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object MessageTextRichTextPreview {

    @Composable
    fun content() {
        // Both colors come from the onSurface role, so links share the body text color.
        val textColor = MaterialTheme.colorScheme.onSurface
        val linkColor = MaterialTheme.colorScheme.onSurface

        Surface {
            Column(
                modifier = Modifier.padding(2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Only text and richText vary between rows here. The positional false, false and
                // empty lambda still rely on the named arguments keeping their declared order.
                MessageText(
                    text = "",
                    richText = MessageTextConstants.HTML_TEXT,
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                // A 1dp pad on each side sizes this Spacer at 2dp, which is the gap between rows.
                Spacer(modifier = Modifier.padding(1.dp))
                MessageText(
                    text = "\uD83D\uDE00",
                    richText = MessageTextConstants.HTML_NUMBERED_LIST,
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                Spacer(modifier = Modifier.padding(1.dp))
                MessageText(
                    text = MessageTextConstants.LinkMessage,
                    richText = MessageTextConstants.HTML_BULLET_POINT_LIST,
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                Spacer(modifier = Modifier.padding(1.dp))
                MessageText(
                    text = MessageTextConstants.TopMessage,
                    richText = MessageTextConstants.HTML_NESTED_LIST,
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                Spacer(modifier = Modifier.padding(1.dp))
                // This is the final row. With no Spacer after it, only the Column's 2dp padding
                // separates it from the bottom edge.
                MessageText(
                    text = MessageTextConstants.MiddleMessage,
                    richText = MessageTextConstants.HTML_CODE_BLOCK,
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
            }
        }
    }
}
