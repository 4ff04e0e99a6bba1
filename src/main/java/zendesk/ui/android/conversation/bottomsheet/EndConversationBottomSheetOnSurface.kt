package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

/**
 * A surface composable function that renders a BottomSheet containing one option: end conversation.
 *
 * See [BottomSheet].
 */
@Composable
internal fun EndConversationBottomSheetOnSurface() {
    // Surface provides theme colors; the inner sheet holds only end conversation.
    Surface {
        EndConversationBottomSheet()
    }
}
