// Stand-in for the Zendesk messaging SDK's analytics repository: queues events and sends them in batches.
package zendesk.analyticskit.android.internal.data

import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import zendesk.analyticskit.android.internal.model.AnalyticsEventDto
import zendesk.analyticskit.android.internal.model.AnalyticsEventsDto
import zendesk.analyticskit.android.internal.model.UserActionDto
import zendesk.analyticskit.android.internal.model.ValueDto
import zendesk.analyticskit.android.internal.storage.AnalyticsStorage
import zendesk.analyticskit.android.model.AnalyticsEvent
import zendesk.analyticskit.android.model.AnalyticsSettings
import zendesk.analyticskit.android.model.AnalyticsValueType
import zendesk.logger.Logger

internal class AnalyticsRepository(
    private val settings: AnalyticsSettings,
    private val service: AnalyticsService,
    private val storage: AnalyticsStorage,
    private val mainScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
) {
    val sessionId: String = UUID.randomUUID().toString()
    private val mutex = Mutex()

    /** Queues the event; a full batch is sent in the background and kept when sending fails. */
    suspend fun process(event: AnalyticsEvent) {
        if (!storage.isEnabled()) return
        val batch = mutex.withLock {
            val events = storage.getEvents() + event.toDto()
            val full = events.size >= settings.batchSize
            storage.setEvents(if (full) emptyList() else events)
            events.takeIf { full }
        } ?: return
        mainScope.launch(ioDispatcher) {
            try {
                service.sendAnalyticsEvents(settings.client, AnalyticsEventsDto(batch))
            } catch (e: Exception) {
                Logger.e("AnalyticsRepository", "Failed to send analytics events.", e)
                mutex.withLock { storage.setEvents(batch + storage.getEvents()) }
            }
        }
    }

    suspend fun setEnabled(enabled: Boolean) = storage.setEnabled(enabled)

    suspend fun isEnabled(): Boolean = storage.isEnabled()
}

private fun AnalyticsEvent.toDto() = AnalyticsEventDto(
    buid, suid, uuid, version, channel, timestamp, acceptLanguage,
    UserActionDto(userAction.category, userAction.action, userAction.label, userAction.value.run {
        val type = valueType
        ValueDto(
            operatingSystemVersion, channelName, multiConvoEnabled, canUserCreateMoreConversations,
            canUserSeeConversationList, device, userType, source,
            valueType = when (type) {
                AnalyticsValueType.DefaultValueType -> "Default"
                is AnalyticsValueType.ArticleValueType -> "Article"
                is AnalyticsValueType.MessagingScreenValueType -> "ShowMessaging"
                is AnalyticsValueType.ConversationExtensionValueType -> "ConversationExtension"
                is AnalyticsValueType.CustomizedAPIValueType -> "CustomizationAPI"
            },
            senderType = (type as? AnalyticsValueType.ArticleValueType)?.senderType,
            exitAction = (type as? AnalyticsValueType.MessagingScreenValueType)?.exitAction,
            launchType = (type as? AnalyticsValueType.ConversationExtensionValueType)?.launchType,
            size = (type as? AnalyticsValueType.ConversationExtensionValueType)?.size,
            elementChanged = (type as? AnalyticsValueType.CustomizedAPIValueType)?.elementChanged,
        )
    })
)
