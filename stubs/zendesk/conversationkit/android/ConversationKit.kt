// Stand-in for the Zendesk messaging SDK's ConversationKit: events, results and the authentication delegate.
package zendesk.conversationkit.android

import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

interface ConversationKit {
    fun addEventListener(listener: ConversationKitEventListener)

    companion object {
        @Volatile
        private var authenticationDelegate: AuthenticationDelegate? = null

        fun getAuthenticationDelegate(): AuthenticationDelegate? = authenticationDelegate

        fun setAuthenticationDelegate(delegate: AuthenticationDelegate?) {
            authenticationDelegate = delegate
        }
    }
}

fun interface ConversationKitEventListener {
    fun onEvent(event: ConversationKitEvent)
}

enum class ConnectionStatus { CONNECTING_REALTIME, CONNECTED_REALTIME, DISCONNECTED }

sealed class ConversationKitEvent {
    data class UserServedByAgent(val message: Message, val conversationId: String) : ConversationKitEvent()
    data class ConversationUpdated(val conversation: Conversation) : ConversationKitEvent()
    data class MessageUpdated(val message: Message, val conversationId: String) : ConversationKitEvent()
    data class SendMessageFailed(val cause: Throwable) : ConversationKitEvent()
    data class PushTokenPrepared(val pushToken: String) : ConversationKitEvent()
    data class PushTokenUpdateResult(val result: ConversationKitResult<Unit>, val pushToken: String) : ConversationKitEvent()
    data class ConnectionStatusChanged(val connectionStatus: ConnectionStatus) : ConversationKitEvent()
    data class ConversationAddedSuccess(val conversation: Conversation) : ConversationKitEvent()
}

sealed class ConversationKitResult<out T> {
    data class Success<out T>(val value: T) : ConversationKitResult<T>()
    data class Failure(val cause: Throwable) : ConversationKitResult<Nothing>()
}

fun <T> ConversationKitResult<T>.getOrThrow(): T = when (this) {
    is ConversationKitResult.Success -> value
    is ConversationKitResult.Failure -> throw cause
}
