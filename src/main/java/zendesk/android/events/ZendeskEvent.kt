package zendesk.android.events

import annotations.Question
import java.util.UUID
import zendesk.core.android.internal.InternalZendeskApi

public sealed class ZendeskEvent {

    /**
     * Event for an article click, with its [ArticleClickedDetails] in the `data` field.
     */
    public data class ArticleClicked @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ArticleClickedDetails,
    ) : ZendeskEvent()

    /**
     * Event for an article browser click, with its [ArticleBrowserClickedDetails] in the `data` field.
     */
    public data class ArticleBrowserClicked @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ArticleBrowserClickedDetails,
    ) : ZendeskEvent()

    /**
     * Event for a postback button click, with its [PostbackButtonClickedDetails] in the `data` field.
     */
    public data class PostbackButtonClicked @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: PostbackButtonClickedDetails,
    ) : ZendeskEvent()

    /**
     * Event for an agent assigned to a conversation, with its [ConversationAgentAssignedDetails]
     * in the `data` field.
     */
    public data class ConversationAgentAssigned @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ConversationAgentAssignedDetails,
    ) : ZendeskEvent()

    /**
     * Event for a displayed conversation extension, with its [ConversationExtensionDisplayedDetails]
     * in the `data` field.
     */
    public data class ConversationExtensionDisplayed @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ConversationExtensionDisplayedDetails,
    ) : ZendeskEvent()

    /**
     * Event for an opened conversation extension, with its [ConversationExtensionOpenedDetails]
     * in the `data` field.
     */
    public data class ConversationExtensionOpened @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ConversationExtensionOpenedDetails,
    ) : ZendeskEvent()

    /**
     * Event for a conversation served by an agent, with its [ConversationServedByAgentDetails]
     * in the `data` field.
     */
    public data class ConversationServedByAgent @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ConversationServedByAgentDetails,
    ) : ZendeskEvent()

    /**
     * Event for a request to talk with an agent, with its [ConversationWithAgentRequestedDetails]
     * in the `data` field.
     */
    public data class ConversationWithAgentRequested @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ConversationWithAgentRequestedDetails,
    ) : ZendeskEvent()

    /**
     * Event triggered when messaging was closed.
     */
    public data class MessagingClosed @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
    ) : ZendeskEvent()

    /**
     * Event triggered when messaging was opened.
     */
    public data class MessagingOpened @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
    ) : ZendeskEvent()

    /**
     * Event for a new conversation button click, with its [NewConversationButtonClickedDetails]
     * in the `data` field.
     */
    public data class NewConversationButtonClicked @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: NewConversationButtonClickedDetails,
    ) : ZendeskEvent()

    /**
     * Event for a displayed notification, with its [NotificationDisplayedDetails] in the `data` field.
     */
    public data class NotificationDisplayed @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: NotificationDisplayedDetails,
    ) : ZendeskEvent()

    /**
     * Event for an opened notification, with its [NotificationOpenedDetails] in the `data` field.
     */
    public data class NotificationOpened @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: NotificationOpenedDetails,
    ) : ZendeskEvent()

    /**
     * Event for a proactive message click, with its [ProactiveMessageClickedDetails] in the `data` field.
     */
    public data class ProactiveMessageClicked @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ProactiveMessageClickedDetails,
    ) : ZendeskEvent()

    /**
     * Event for a displayed proactive message, with its [ProactiveMessageDisplayedDetails]
     * in the `data` field.
     */
    public data class ProactiveMessageDisplayed @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ProactiveMessageDisplayedDetails,
    ) : ZendeskEvent()

    /**
     * Event for a changed unread message count, with the [ConversationUnreadCountChange] in the `data`
     * field and the total in [currentUnreadCount].
     */
    public data class UnreadMessageCountChanged @InternalZendeskApi constructor(
        public val id: String = UUID.randomUUID().toString(),
        public val timestamp: Long,
        public val data: ConversationUnreadCountChange,
        @property:Question public val currentUnreadCount: Int,
    ) : ZendeskEvent()

    /**
     * Event triggered when sending a message failed.
     */
    public data class SendMessageFailed(
        val cause: Throwable,
    ) : ZendeskEvent()

    /**
     * Event triggered when the connection status changed.
     */
    public data class ConnectionStatusChanged(
        val connectionStatus: ConnectionStatus,
    ) : ZendeskEvent()

    /**
     * Event triggered when the conversation with [conversationId] was added.
     */
    public data class ConversationAdded(
        val conversationId: String,
    ) : ZendeskEvent()

    /**
     * Event triggered when a conversation was opened; [conversationId] may be null.
     */
    public data class ConversationOpened(
        public val id: String = UUID.randomUUID().toString(),
        val conversationId: String?,
        val timestamp: Long,
    ) : ZendeskEvent()

    /**
     * Event triggered when the conversation with [conversationId] was started.
     */
    public data class ConversationStarted(
        public val id: String = UUID.randomUUID().toString(),
        val conversationId: String,
        val timestamp: Long,
    ) : ZendeskEvent()

    /**
     * Event triggered when [messages] of the conversation with [conversationId] were shown.
     */
    public data class MessagesShown(
        public val id: String = UUID.randomUUID().toString(),
        val conversationId: String,
        val timestamp: Long,
        val messages: List<ZendeskMessage>,
    ) : ZendeskEvent()

    /**
     * Event triggered when authentication fails.
     */
    public data class AuthenticationFailed(
        public val error: Throwable,) : ZendeskEvent()

    /**
     * Event triggered when field validation fails.
     */
    public data class FieldValidationFailed(
        public val errors: List<Throwable>,
    ) : ZendeskEvent()
}
