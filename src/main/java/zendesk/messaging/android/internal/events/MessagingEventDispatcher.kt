/*
 * Turns messaging activity into ZendeskEvent objects and hands each one to the single injected
 * dispatchEvent callback. Events arrive two ways: the init block subscribes to ConversationKit
 * when the object is built and maps a few of its event types, and each handle method builds one
 * event from its arguments. Every handler except handleFieldValidationFailedEvent gives its event
 * a fresh random UUID string as the id and the current time from toUnixTimeStamp as the timestamp
 * when the caller leaves them out. The class keeps no mutable state, so its handlers need no
 * particular call order.
 */
package zendesk.messaging.android.internal.events

import java.util.Date
import java.util.UUID
import javax.inject.Inject
import zendesk.android.events.ArticleBrowserClickedDetails
import zendesk.android.events.ArticleClickedDetails
import zendesk.android.events.ConnectionStatus
import zendesk.android.events.ConversationAgentAssignedDetails
import zendesk.android.events.ConversationExtensionDisplayedDetails
import zendesk.android.events.ConversationExtensionOpenedDetails
import zendesk.android.events.ConversationServedByAgentDetails
import zendesk.android.events.ConversationUnreadCountChange
import zendesk.android.events.ConversationWithAgentRequestedDetails
import zendesk.android.events.NewConversationButtonClickedDetails
import zendesk.android.events.NotificationDisplayedDetails
import zendesk.android.events.NotificationOpenedDetails
import zendesk.android.events.PostbackButtonClickedDetails
import zendesk.android.events.ProactiveMessageClickedDetails
import zendesk.android.events.ProactiveMessageDisplayedDetails
import zendesk.android.events.ZendeskEvent
import zendesk.android.events.ZendeskMessage
import zendesk.conversationkit.android.ConversationKit
import zendesk.conversationkit.android.ConversationKitEvent
import zendesk.core.android.internal.toUnixTimeStamp
import zendesk.messaging.android.internal.di.MessagingScope
import zendesk.messaging.android.internal.validation.ValidationError

/**
 * Scoped with MessagingScope, so the component that provides it reuses one instance per scope, and
 * the ConversationKit listener below is added once per instance rather than once per injection.
 */
@MessagingScope
internal class MessagingEventDispatcher @Inject constructor(
    private val dispatchEvent: (ZendeskEvent) -> Unit,
    conversationKit: ConversationKit
) {
    /**
     * Runs in the constructor, so ConversationKit events reach dispatchEvent as soon as the
     * dispatcher exists, even before any handler is called.
     */
    init {
        // Forwards selected ConversationKit events as ZendeskEvents.
        conversationKit.addEventListener {
            // The connection status is mapped by enum constant name with valueOf, which throws
            // IllegalArgumentException for a name ConnectionStatus lacks, so both enums must keep
            // the same constant names. Any ConversationKit event not listed here is dropped by the
            // else branch.
            when (it) {
                is ConversationKitEvent.ConnectionStatusChanged -> dispatchEvent(ZendeskEvent.ConnectionStatusChanged(ConnectionStatus.valueOf(it.connectionStatus.name)))
                is ConversationKitEvent.SendMessageFailed -> dispatchEvent(ZendeskEvent.SendMessageFailed(it.cause))
                is ConversationKitEvent.ConversationAddedSuccess -> dispatchEvent(
                    ZendeskEvent.ConversationAdded(it.conversation.id)
                )
                else -> Unit
            }
        }
    }

    /**
     * Default values are computed on every call, so two calls that omit id get different UUIDs and
     * timestamps. Because url follows the defaulted parameters, callers must pass it by name
     * unless they also pass id and timestamp in position.
     */
    internal fun handleArticleClickedBrowserEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        url: String
    ) = dispatchEvent(ZendeskEvent.ArticleBrowserClicked(id = id, timestamp = timestamp, data = ArticleBrowserClickedDetails(url)))

    /**
     * articleId and articleTitle go into ArticleClickedDetails in that order, so swapping the
     * constructor's parameters would silently mix them up.
     */
    internal fun handleArticleClickedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        articleId: Long,
        articleTitle: String
    ) = dispatchEvent(ZendeskEvent.ArticleClicked(id = id, timestamp = timestamp, data = ArticleClickedDetails(articleId, articleTitle)))

    /**
     * The conversation id sits inside the details object here, whereas ConversationStarted and
     * ConversationOpened put it directly on the event.
     */
    internal fun handleConversationAgentAssignedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        conversationId: String
    ) = dispatchEvent(ZendeskEvent.ConversationAgentAssigned(id = id, timestamp = timestamp, data = ConversationAgentAssignedDetails(conversationId)))

    /**
     * Displayed and opened extension events carry the same conversationId and url pair; only the
     * event type tells them apart.
     */
    internal fun handleConversationExtensionDisplayedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        conversationId: String,
        url: String
    ) = dispatchEvent(ZendeskEvent.ConversationExtensionDisplayed(id = id, timestamp = timestamp, data = ConversationExtensionDisplayedDetails(conversationId, url)))

    /**
     * Same argument order as the displayed handler, conversationId first and url second.
     */
    internal fun handleConversationExtensionOpenedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        conversationId: String,
        url: String
    ) = dispatchEvent(ZendeskEvent.ConversationExtensionOpened(id = id, timestamp = timestamp, data = ConversationExtensionOpenedDetails(conversationId, url)))

    /**
     * Unlike most handlers here, the conversation id comes first and the id comes last, so
     * positional callers must follow this order. A null conversationId is passed on as the event's
     * conversationId unchanged.
     */
    internal fun handleConversationOpenedEvent(conversationId: String?, timestamp: Long = Date().toUnixTimeStamp(), id: String = UUID.randomUUID().toString()) =
        dispatchEvent(ZendeskEvent.ConversationOpened(id = id, conversationId = conversationId, timestamp = timestamp))

    /**
     * The caller builds the details object, and it goes onto the event without any check.
     */
    internal fun handleConversationServedByAgent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        data: ConversationServedByAgentDetails
    ) = dispatchEvent(ZendeskEvent.ConversationServedByAgent(id = id, timestamp = timestamp, data = data))

    /**
     * Uses the same conversationId, timestamp, id order as handleConversationOpenedEvent, but here
     * the conversationId cannot be null.
     */
    internal fun handleConversationStartedEvent(conversationId: String, timestamp: Long = Date().toUnixTimeStamp(), id: String = UUID.randomUUID().toString()) =
        dispatchEvent(ZendeskEvent.ConversationStarted(id = id, conversationId = conversationId, timestamp = timestamp))

    /**
     * Requires conversationId by name unless id and timestamp are passed positionally first.
     */
    internal fun handleConversationWithAgentRequestedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        conversationId: String
    ) = dispatchEvent(ZendeskEvent.ConversationWithAgentRequested(id = id, timestamp = timestamp, data = ConversationWithAgentRequestedDetails(conversationId)))

    /**
     * Public, unlike the other handlers, and the event has no id or timestamp. An empty errors
     * list still dispatches a FieldValidationFailed event.
     */
    fun handleFieldValidationFailedEvent(errors: List<ValidationError>) = dispatchEvent(ZendeskEvent.FieldValidationFailed(errors))

    /**
     * The messages list goes onto the event with no filtering, so an empty list still produces a
     * MessagesShown event.
     */
    internal fun handleMessagesShownEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        conversationId: String,
        messages: List<ZendeskMessage>
    ) = dispatchEvent(ZendeskEvent.MessagesShown(id = id, conversationId = conversationId, timestamp = timestamp, messages = messages))

    /**
     * Nothing here pairs closed events with earlier opened ones; each call dispatches one event by
     * itself.
     */
    internal fun handleMessagingClosedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp()
    ) = dispatchEvent(ZendeskEvent.MessagingClosed(id = id, timestamp = timestamp))

    /**
     * Takes only the defaulted id and timestamp, so a call with no arguments is enough.
     */
    internal fun handleMessagingOpenedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp()
    ) = dispatchEvent(ZendeskEvent.MessagingOpened(id = id, timestamp = timestamp))

    /**
     * As with the served-by-agent handler, the caller supplies the full details object.
     */
    internal fun handleNewConversationButtonClicked(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        data: NewConversationButtonClickedDetails
    ) =
        dispatchEvent(ZendeskEvent.NewConversationButtonClicked(id = id, timestamp = timestamp, data = data))

    /**
     * The required arguments come before the defaulted ones, so callers can pass them positionally
     * and still get a generated id and timestamp. messageReceivedTimestamp is passed through as is,
     * with no range check.
     */
    internal fun handleNotificationDisplayedEvent(
        conversationId: String,
        messageReceivedTimestamp: Double,
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp()
    ) =
        dispatchEvent(ZendeskEvent.NotificationDisplayed(id = id, timestamp = timestamp, data = NotificationDisplayedDetails(conversationId, messageReceivedTimestamp)))

    /**
     * conversationId comes first so callers can pass it positionally and keep the generated id and
     * timestamp.
     */
    internal fun handleNotificationOpenedEvent(
        conversationId: String,
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp()
    ) = dispatchEvent(ZendeskEvent.NotificationOpened(id = id, timestamp = timestamp, data = NotificationOpenedDetails(conversationId)))

    /**
     * conversationId and actionName are placed into PostbackButtonClickedDetails in that order.
     */
    internal fun handlePostbackButtonClickedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        conversationId: String,
        actionName: String
    ) = dispatchEvent(ZendeskEvent.PostbackButtonClicked(id = id, timestamp = timestamp, data = PostbackButtonClickedDetails(conversationId, actionName)))

    /**
     * The message id is an Int here, while conversation ids elsewhere are Strings; campaignId is
     * kept as given.
     */
    internal fun handleProactiveMessageClickedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        messageId: Int,
        campaignId: String
    ) = dispatchEvent(ZendeskEvent.ProactiveMessageClicked(id = id, timestamp = timestamp, data = ProactiveMessageClickedDetails(messageId, campaignId)))

    /**
     * Built exactly like the clicked handler, differing only in the event type dispatched.
     */
    internal fun handleProactiveMessageDisplayedEvent(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        messageId: Int,
        campaignId: String
    ) = dispatchEvent(ZendeskEvent.ProactiveMessageDisplayed(id = id, timestamp = timestamp, data = ProactiveMessageDisplayedDetails(messageId, campaignId)))

    /**
     * The count goes into the event's currentUnreadCount, separate from the change details, and is not checked
     * against them.
     */
    internal fun handleUnreadMessageCountChanged(
        id: String = UUID.randomUUID().toString(),
        timestamp: Long = Date().toUnixTimeStamp(),
        data: ConversationUnreadCountChange,
        count: Int
    ) =
        dispatchEvent(ZendeskEvent.UnreadMessageCountChanged(id = id, timestamp = timestamp, data = data, currentUnreadCount = count))
}
