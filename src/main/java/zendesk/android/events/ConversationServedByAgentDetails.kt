package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of a conversation served by agent event.
 *
 * @property agentDisplayName The display name of the agent.
 * @property agentId The unique identifier of the agent.
 * @property agentMessageSource Defines the source of the agent's message.
 * @property conversationId The unique identifier of the conversation.
 */
public data class ConversationServedByAgentDetails @InternalZendeskApi constructor(
    val agentDisplayName: String,
    val agentId: String,
    val agentMessageSource: AgentMessageSource,
    val conversationId: String
)
