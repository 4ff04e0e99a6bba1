/*
 * Maps two intent values to the exact strings kotlinx.serialization writes and reads for them.
 */
package zendesk.conversationkit.android.internal.rest.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class Intent {
    @SerialName("conversation:start")
    CONVERSATION_START,
    @SerialName("proactiveMessaging")
    PROACTIVE
}
