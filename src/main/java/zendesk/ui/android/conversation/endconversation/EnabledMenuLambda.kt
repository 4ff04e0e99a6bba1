package zendesk.ui.android.conversation.endconversation

import androidx.compose.material3.MaterialTheme

import androidx.compose.runtime.Composable

/** Preview content: [EndConversationMenu] with the button enabled. */
internal object EnabledMenuLambda {

    private fun onClick() { }

    private fun onDismiss() { }

    @Composable
    fun Content() {
        // The unnamed false fills the parameter right after isButtonEnabled. Kotlin accepts it
        // only while every earlier argument stays in its declared position.
        EndConversationMenu(
            titleTextColor = MaterialTheme.colorScheme.q(),
            subtitleTextColor = MaterialTheme.colorScheme.q(),
            buttonColor = MaterialTheme.colorScheme.e(),
            buttonTextColor = MaterialTheme.colorScheme.e(),
            closeButtonIconColor = MaterialTheme.colorScheme.q(),
            isButtonEnabled = true,
            false,
            onClick = { onClick() },
            onDismiss = { onDismiss() },
        )
    }

}
