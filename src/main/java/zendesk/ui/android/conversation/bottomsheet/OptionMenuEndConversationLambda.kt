package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.toImmutableList
import zendesk.ui.android.conversation.optionmenu.OptionMenu
import zendesk.ui.android.conversation.optionmenu.OptionMenuType

/**
 * A composable function that renders an OptionMenu containing one item - end conversation.
 *
 * See [OptionMenu].
 */
@Composable
internal fun OptionMenuEndConversationLambda() {
    // One entry only; the immutable list lets Compose treat items as stable.
    val items = listOf(
        OptionMenuType.EndConversation
    ).toImmutableList()

    // Background, text and divider share one color; only the icon differs. Selection does nothing.
    OptionMenu(
        items = items,
        backgroundColor = MaterialTheme.colorScheme.q,
        textColor = MaterialTheme.colorScheme.q,
        iconColor = MaterialTheme.colorScheme.e,
        dividerColor = MaterialTheme.colorScheme.q,
        onOptionSelected = { }
    )
}
