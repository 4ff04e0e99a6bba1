// Stand-in for the Zendesk messaging SDK's ConversationKit actions and their effects.
package zendesk.conversationkit.android.internal

import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.model.Message

internal sealed class Action {
    data class RefreshConversation(val conversationId: String) : Action()
    data class SendMessage(val conversationId: String, val message: Message) : Action()
    data class UpdatePushToken(val pushToken: String) : Action()
    data class UpdateAppUserLocale(val deviceLocale: String) : Action()
}

internal sealed class Effect {
    object None : Effect()
    data class MigrationEffect(val result: ConversationKitResult<Any>) : Effect()
    data class ReAuthenticateUser(val jwt: String) : Effect()
    data class UserAccessRevoked(val result: ConversationKitResult<Unit>) : Effect()
}
