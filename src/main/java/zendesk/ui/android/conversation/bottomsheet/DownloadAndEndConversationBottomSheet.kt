package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.runtime.Composable

/**
 * A separate composable function that renders a BottomSheet containing two options: download and end conversation.
 *
 * See [BottomSheet].
 */
@Composable
internal fun DownloadAndEndConversationBottomSheet() {
    // Empty dismiss callback; the content menu lists download before end conversation.
    BottomSheet(
        onDismissRequest = { },
        content = {
            DownloadAndEndConversationSheetMenu()
        }
    )
}
