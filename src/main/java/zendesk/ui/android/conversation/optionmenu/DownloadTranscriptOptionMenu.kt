package zendesk.ui.android.conversation.optionmenu

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import kotlinx.collections.immutable.toImmutableList

@Composable
internal fun DownloadTranscriptOptionMenu() {
    // Shows only the download-transcript entry; the third colour is onSurface at 0.2 alpha, and the
    // trailing lambda does nothing.
    OptionMenu(
        listOf(OptionMenuType.DownloadTranscript).toImmutableList(),
        MaterialTheme.colorScheme.onSurface,
        MaterialTheme.colorScheme.onSurface,
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
        MaterialTheme.colorScheme.onSurface,
        {},
    )
}
