package zendesk.ui.android.conversation.endconversation

import androidx.compose.material3.MaterialTheme

import androidx.compose.runtime.Composable

/** Preview content: [EndConversationMenu] while it loads. */
internal object LoadingMenuContent {

    private fun onClick() { }

    private fun onDismiss() { }

    @Composable
    fun Content() {
        // The unnamed false fills the parameter after isLoading. Reordering the named
        // arguments above it would stop this call from compiling.
        EndConversationMenu(
            titleColor = MaterialTheme.colorScheme.onSurface,
            closeButtonColor = MaterialTheme.colorScheme.onSurface,
            backgroundColor = MaterialTheme.colorScheme.surface,
            buttonContentColor = MaterialTheme.colorScheme.onPrimary,
            buttonBackgroundColor = MaterialTheme.colorScheme.primary,
            isLoading = true,
            false,
            onButtonClick = ::onClick,
            onCloseButtonClick = ::onDismiss,
        )
    }

}
