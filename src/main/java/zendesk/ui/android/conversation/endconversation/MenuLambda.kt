package zendesk.ui.android.conversation.endconversation

import androidx.compose.material3.MaterialTheme

import androidx.compose.runtime.Composable

/** Preview content: [EndConversationMenu] with the button disabled. */
internal object MenuLambda {

    private fun onClick() { }

    private fun onDismiss() { }

    @Composable
    fun Content() {
        // The unnamed false fills the parameter after isButtonEnabled. Reordering the named
        // arguments above it would stop this call from compiling.
        EndConversationMenu(
            titleTextColor = MaterialTheme.colorScheme.q(),
            subtitleTextColor = MaterialTheme.colorScheme.q(),
            buttonColor = MaterialTheme.colorScheme.e(),
            buttonTextColor = MaterialTheme.colorScheme.e(),
            closeButtonIconColor = MaterialTheme.colorScheme.q(),
            isButtonEnabled = false,
            false,
            onClick = ::onClick,
            onDismiss = ::onDismiss,
        )
    }

}
