package zendesk.ui.android.conversation.endconversation

import androidx.compose.material3.MaterialTheme

import androidx.compose.runtime.Composable

/** Preview content: [EndConversationMenu] with the button enabled. */
internal object EnabledMenuContent {

    private fun onClick() { }

    private fun onDismiss() { }

    @Composable
    fun Content() {
        // The unnamed false fills the parameter right after isLoading (animateToEnd). Kotlin accepts it
        // only while every earlier argument stays in its declared position.
        EndConversationMenu(
            titleColor = MaterialTheme.colorScheme.onSurface,
            closeButtonColor = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.surface,
            buttonContentColor = MaterialTheme.colorScheme.onPrimary,
            buttonBackgroundColor = MaterialTheme.colorScheme.primary,
            isLoading = false,
            false,
            onButtonClick = { onClick() },
            onCloseButtonClick = { onDismiss() },
        )
    }

}
