/*
 * Lays out a static preview of six plain-text MessageText rows, stacked top-down in a 2dp-padded
 * Column on a themed Surface. The rows hold a one-character string, an escaped surrogate pair, and
 * the MessageTextConstants link, top, middle and bottom messages. Every row passes an empty
 * richText, the onSurface color for both text and links, and the same positional false, false and
 * empty lambda, so only the text and the alignment set how each row looks.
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

/**
 * Same rows as MessageTextCenteredPreview, but aligned to Start and without a trailing spacer, so
 * the last row sits 2dp above the bottom edge.
 */
internal object MessageTextStartAlignedPreview {
    /**
     * content takes no parameters and keeps no remembered state, so each recomposition rebuilds
     * identical rows.
     */
    @Composable
    fun content() {
        // Both colors read the same theme role, so link styling here cannot be told apart from
        // body text by color.
        val textColor = MaterialTheme.colorScheme.onSurface
        val linkColor = MaterialTheme.colorScheme.onSurface

        Surface {
            Column(
                modifier = Modifier.padding(2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Kotlin allows the trailing positional arguments only while text, richText,
                // textColor and linkColor stay in their declared slots. Reordering those named
                // arguments breaks compilation.
                MessageText(
                    text = "%",
                    richText = "",
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                // Padding of 1dp per side makes this Spacer 2dp tall, which sets the gap between
                // consecutive rows.
                Spacer(modifier = Modifier.padding(1.dp))
                MessageText(
                    text = "\uD83D\uDE00",
                    richText = "",
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                Spacer(modifier = Modifier.padding(1.dp))
                MessageText(
                    text = MessageTextConstants.LinkMessage,
                    richText = "",
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                Spacer(modifier = Modifier.padding(1.dp))
                MessageText(
                    text = MessageTextConstants.TopMessage,
                    richText = "",
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                Spacer(modifier = Modifier.padding(1.dp))
                MessageText(
                    text = MessageTextConstants.MiddleMessage,
                    richText = "",
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                Spacer(modifier = Modifier.padding(1.dp))
                // A row added after this one needs a Spacer placed before it to keep the 2dp gap
                // used between the rows above.
                MessageText(
                    text = MessageTextConstants.BottomMessage,
                    richText = "",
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
