package zendesk.ui.android.conversation.bottomsheet

import androidx.compose.runtime.Composable

/**
 * A separate composable function that renders a BottomSheet containing one option: end conversation.
 *
 * See [BottomSheet].
 */
@Composable
internal fun EndConversationBottomSheet() {
    // The dismiss callback is empty, so dismissing triggers no action here.
    BottomSheet(
        onDismissRequest = { },
        content = {
            EndConversationSheetMenu()
        }
    )
}
