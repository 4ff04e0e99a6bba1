package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of a Conversation Extension opened event.
 *
 * @property conversationId The unique identifier of the conversation.
 * @property url The url of the conversation extension.
 */
public data class ConversationExtensionOpenedDetails @InternalZendeskApi constructor(
    val conversationId: String,
    val url: String
)
