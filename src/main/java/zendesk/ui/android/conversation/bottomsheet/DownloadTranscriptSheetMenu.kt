package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.toImmutableList
import zendesk.ui.android.conversation.optionmenu.OptionMenu
import zendesk.ui.android.conversation.optionmenu.OptionMenuType

/**
 * A composable function that renders an OptionMenu containing one item - download.
 *
 * See [OptionMenu].
 */
@Composable
internal fun DownloadTranscriptSheetMenu() {
    // One entry only; the immutable list lets Compose treat items as stable.
    val items = listOf(
        OptionMenuType.DownloadTranscript
    ).toImmutableList()

    // Text on the surface colour, the icon in the accent colour. Selection does nothing.
    OptionMenu(
        options = items,
        titleColor = MaterialTheme.colorScheme.onSurface,
        itemTextColor = MaterialTheme.colorScheme.onSurface,
        backgroundColor = MaterialTheme.colorScheme.surface,
        iconTint = MaterialTheme.colorScheme.primary,
        onOptionMenuClick = { }
    )
}
