package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of a notification displayed event.
 *
 * @property conversationId The unique identifier of the conversation.
 * @property messageReceivedTimestamp The timestamp when the message was received.
 */
public data class NotificationDisplayedDetails @InternalZendeskApi constructor(
    val conversationId: String,
    val messageReceivedTimestamp: Double
)
