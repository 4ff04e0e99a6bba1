package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of a conversation unread count change event.
 *
 * @property totalUnreadMessagesCount The total number of unread messages for the user.
 * @property conversationId The unique identifier of the conversation.
 * @property unreadCountInConversation The number of unread messages within the specific conversation.
 */
public data class ConversationUnreadCountChange @InternalZendeskApi constructor(
    val totalUnreadMessagesCount: Int,
    val conversationId: String,
    val unreadCountInConversation: Int
)
