// Stand-in for the Zendesk messaging SDK's REST message model.
package zendesk.conversationkit.android.internal.rest.model

import kotlinx.serialization.Serializable

@Serializable
internal data class MessageDto(val id: String, val authorId: String, val text: String? = null)
