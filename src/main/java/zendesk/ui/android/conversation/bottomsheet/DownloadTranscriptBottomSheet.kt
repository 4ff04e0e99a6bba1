package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.runtime.Composable

/**
 * A separate composable function that renders a BottomSheet containing one option: download.
 *
 * See [BottomSheet].
 */
@Composable
internal fun DownloadTranscriptBottomSheet() {
    // Empty dismiss callback, so dismissing triggers no action; content is the download menu.
    BottomSheet(
        onDismissRequest = { },
        content = {
            DownloadTranscriptSheetMenu()
        }
    )
}
