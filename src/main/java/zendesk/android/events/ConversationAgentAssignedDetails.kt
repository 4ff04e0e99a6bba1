package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of a conversation-agent assigned event.
 *
 * @property conversationId The unique identifier of the conversation.
 */
public data class ConversationAgentAssignedDetails @InternalZendeskApi constructor(
    val conversationId: String
)
