// Stand-ins for the Zendesk messaging SDK's event detail types that ZendeskEvent and MessagingEventDispatcher use.
package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

public data class ArticleBrowserClickedDetails @InternalZendeskApi constructor(val url: String)

public data class PostbackButtonClickedDetails @InternalZendeskApi constructor(
    val conversationId: String,
    val actionName: String
)

public data class NotificationOpenedDetails @InternalZendeskApi constructor(val conversationId: String)

public data class ProactiveMessageClickedDetails @InternalZendeskApi constructor(val messageId: Int, val campaignId: String)

public data class ProactiveMessageDisplayedDetails @InternalZendeskApi constructor(val messageId: Int, val campaignId: String)

/** The connection states, named as ConversationKit's (MessagingEventDispatcher maps them by name). */
public enum class ConnectionStatus { CONNECTING_REALTIME, CONNECTED_REALTIME, DISCONNECTED }

/** A message shown to the user, as reported by ZendeskEvent.MessagesShown. */
public data class ZendeskMessage(val id: String, val text: String)
