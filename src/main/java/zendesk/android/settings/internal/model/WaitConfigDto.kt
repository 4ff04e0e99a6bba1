/*
 * Serializable wait-time and queue-position settings, in which the override and polling-interval
 * values may be JSON null.
 */
package zendesk.android.settings.internal.model

import kotlinx.serialization.Serializable

@Serializable
internal data class WaitConfigDto(
    val waitTimeEnabled: Boolean,
    val queuePositionEnabled: Boolean,
    val onlyDecreasingQueue: Boolean,
    val waitTimeOverride: Int?,
    val queuePollingInterval: Int?
)
