package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * A surface composable function that renders a BottomSheet containing one option: download.
 *
 * See [BottomSheet].
 */
@Composable
internal fun DownloadTranscriptBottomSheetOnSurface() {
    // Surface gives the sheet Material theme background and content colors; this one shows only
    // download.
    Surface {
        DownloadTranscriptBottomSheet()
    }
}
