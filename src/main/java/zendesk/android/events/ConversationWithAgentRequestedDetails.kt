package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of a conversation with agent requested event.
 *
 * @property conversationId The unique identifier of the conversation.
 */
public data class ConversationWithAgentRequestedDetails @InternalZendeskApi constructor(
    val conversationId: String
)
