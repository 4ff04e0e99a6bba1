package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * A surface composable function that renders a BottomSheet containing two options: download and end conversation.
 *
 * See [BottomSheet].
 */
@Composable
internal fun DownloadAndEndConversationBottomSheetOnSurface() {
    // Surface provides theme colors; the inner sheet lists download and end conversation.
    Surface {
        DownloadAndEndConversationBottomSheet()
    }
}
