// Stand-in for the Zendesk messaging SDK's default colours of the end-conversation menu.
package zendesk.ui.android.conversation.endconversation

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object DefaultPreferenceTheme {
    @Composable
    fun getEndConversationMenuTitleTextColor(): Color = MaterialTheme.colorScheme.onSurface

    @Composable
    fun getEndConversationMenuCloseButtonColor(): Color = MaterialTheme.colorScheme.onSurfaceVariant

    @Composable
    fun getEndConversationMenuBackgroundColor(): Color = MaterialTheme.colorScheme.surface

    @Composable
    fun getEndConversationMenuButtonTextColor(): Color = MaterialTheme.colorScheme.onPrimary

    @Composable
    fun getEndConversationMenuButtonColor(): Color = MaterialTheme.colorScheme.primary
}
