package zendesk.ui.android.conversation.endconversation

import androidx.compose.material3.Surface

import androidx.compose.runtime.Composable

/** Preview content: [EnabledMenuLambda] drawn on a [Surface]. */
internal object SecondSurfaceLambda {
    @Composable()
    fun Content() {
        // Surface draws the menu on a themed background with matching content color.
        Surface {
            EnabledMenuLambda.Content()
        }
    }
}
