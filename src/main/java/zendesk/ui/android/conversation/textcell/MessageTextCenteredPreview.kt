/*
 * Stacks six MessageText rows, centered horizontally in a 2dp-padded Column on a themed Surface,
 * as a static preview. Every row passes an empty richText and the same positional false, false and
 * empty lambda, so the rows differ only in their text: a one-character string, an escaped
 * surrogate pair, then the MessageTextConstants link, top, middle and bottom messages.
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

internal object MessageTextCenteredPreview {

    /**
     * Takes no parameters and holds no remembered state, so each recomposition rebuilds the same
     * six rows.
     */
    @Composable
    fun content() {
        // textColor and linkColor read the same onSurface role, so link styling in these rows
        // cannot differ from the body text by color.
        val textColor = MaterialTheme.colorScheme.onSurface
        val linkColor = MaterialTheme.colorScheme.onSurface

        Surface {
            Column(
                modifier = Modifier.padding(2.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The trailing false, false and lambda are positional, which Kotlin accepts after
                // named arguments only while each named one stays in its declared slot; reordering
                // text, richText, textColor or linkColor would stop the call compiling.
                MessageText(
                    text = "%",
                    richText = "",
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                // Padding of 1dp on every side makes this empty Spacer 2dp tall, so consecutive
                // rows sit 2dp apart.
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
                MessageText(
                    text = MessageTextConstants.BottomMessage,
                    richText = "",
                    textColor = textColor,
                    linkColor = linkColor,
                    false,
                    false,
                    {},
                )
                // This trailing Spacer adds its 2dp to the Column's 2dp bottom padding, leaving
                // the last row 4dp above the Surface's bottom edge.
                Spacer(modifier = Modifier.padding(1.dp))
            }
        }
    }
}
