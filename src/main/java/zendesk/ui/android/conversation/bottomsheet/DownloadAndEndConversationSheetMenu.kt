/*
 * Builds a fixed two-item option list and passes it to OptionMenu, styled from the current
 * Material theme.
 */
package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.toImmutableList
import zendesk.ui.android.conversation.optionmenu.OptionMenu
import zendesk.ui.android.conversation.optionmenu.OptionMenuType

/**
 * A composable function that renders an OptionMenu containing two items: download and end conversation.
 *
 * See [OptionMenu].
 */
@Composable
internal fun DownloadAndEndConversationSheetMenu() {
    // Download transcript comes before end conversation, and OptionMenu receives them in that
    // order.
    val items = listOf(
        OptionMenuType.DownloadTranscript,
        OptionMenuType.EndConversation
    ).toImmutableList()

    // Colours follow whatever MaterialTheme encloses this call, and the empty click handler means
    // picking an item has no effect.
    OptionMenu(
        options = items,
        titleColor = MaterialTheme.colorScheme.onSurface,
        itemTextColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconTint = MaterialTheme.colorScheme.primary,
        onOptionMenuClick = { }
    )
}
