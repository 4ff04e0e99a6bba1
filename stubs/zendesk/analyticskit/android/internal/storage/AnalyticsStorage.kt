// Stand-ins for the Zendesk messaging SDK's analytics storage: pending events and the enabled flag.
package zendesk.analyticskit.android.internal.storage

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import zendesk.analyticskit.android.internal.model.AnalyticsEventDto
import zendesk.analyticskit.android.internal.model.AnalyticsEventsDto
import zendesk.storage.android.Serializer
import zendesk.storage.android.Storage

/** Stores values as JSON through their kotlinx serializer. */
class AnalyticsStorageSerializer(private val json: Json) : Serializer {
    override fun serialize(value: Any, type: Class<*>): String = json.encodeToString(serializer(type), value)

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> deserialize(source: String, type: Class<T>): T? =
        runCatching { json.decodeFromString(serializer(type), source) as T }.getOrNull()
}

internal class AnalyticsStorage(
    private val storage: Storage,
    private val persistenceDispatcher: CoroutineDispatcher,
    private val json: Json,
) {
    suspend fun getEvents(): List<AnalyticsEventDto> = withContext(persistenceDispatcher) {
        storage.get(EVENTS, String::class.java)?.let { json.decodeFromString<AnalyticsEventsDto>(it).events } ?: emptyList()
    }

    suspend fun setEvents(events: List<AnalyticsEventDto>) = withContext(persistenceDispatcher) {
        storage.set(EVENTS, json.encodeToString(AnalyticsEventsDto(events)), String::class.java)
    }

    suspend fun isEnabled(): Boolean = withContext(persistenceDispatcher) {
        storage.get(ENABLED, Boolean::class.javaObjectType) ?: true
    }

    suspend fun setEnabled(enabled: Boolean) = withContext(persistenceDispatcher) {
        storage.set(ENABLED, enabled, Boolean::class.javaObjectType)
    }

    private companion object {
        const val EVENTS = "analytics_events"
        const val ENABLED = "analytics_enabled"
    }
}
