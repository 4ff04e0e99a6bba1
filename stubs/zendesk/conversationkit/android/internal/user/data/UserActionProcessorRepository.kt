// Stand-in for the Zendesk messaging SDK's user repository (local store and REST calls): the members the use cases call.
package zendesk.conversationkit.android.internal.user.data

import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.User

internal interface UserActionProcessorRepository {
    fun getPersistedConversation(conversationId: String): Conversation?
    suspend fun refreshConversation(conversationId: String): Conversation
    suspend fun createPendingMessage(conversationId: String, message: Message): Message
    suspend fun updateConversationMetadata(conversationId: String, metadata: Map<String, Any>?)
    suspend fun sendMessage(message: Message, conversationId: String): Message
    suspend fun setPushToken(pushToken: String)
    suspend fun updatePushToken(pushToken: String)
    suspend fun updateAppUserLocale(deviceLocale: String)
    fun shouldReAuthenticateUser(): Boolean
    fun updateReAuthenticateUser(reAuthenticate: Boolean)
    fun getUser(): User
    fun updateUserJwt(jwt: String)
}
