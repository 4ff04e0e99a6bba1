/*
 * Serializable wrapper holding a list of MessageDto entries under the "messages" key.
 */
package zendesk.conversationkit.android.internal.rest.model

import kotlinx.serialization.Serializable

@Serializable
internal data class SendMessageResponseDto(
    val messages: List<MessageDto>
)
