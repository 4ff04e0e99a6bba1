// Stand-ins for the Zendesk messaging SDK's ConversationKit models (only the members the use cases read).
package zendesk.conversationkit.android.model

import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable

enum class AuthorType { USER, BOT, AGENT }

data class Participant(val userId: String)

data class Message(val id: String, val authorId: String, val authorType: AuthorType, val text: String) {
    fun isAuthoredBy(participant: Participant?): Boolean = participant != null && authorId == participant.userId
}

data class Conversation(
    val id: String,
    val myself: Participant?,
    val messages: List<Message> = emptyList(),
    val metadata: Map<String, Any>? = null,
)

data class User(val id: String, val jwt: String?)

data class RestRetryPolicy(val maxRetries: Int, val timeUnit: TimeUnit, val regular: Long)

@Serializable
data class WaitTimeData(val waitTime: Int? = null, val queuePosition: Int? = null)
