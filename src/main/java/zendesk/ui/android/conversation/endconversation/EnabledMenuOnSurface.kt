package zendesk.ui.android.conversation.endconversation

import androidx.compose.material3.Surface

import androidx.compose.runtime.Composable

/** Preview content: [EnabledMenuContent] drawn on a [Surface]. */
internal object EnabledMenuOnSurface {
    @Composable()
    fun Content() {
        // Surface draws the menu on a themed background with matching content color.
        Surface {
            EnabledMenuContent.Content()
        }
    }
}
