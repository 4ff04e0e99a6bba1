package zendesk.analyticskit.android.internal.model

import kotlinx.serialization.Serializable

/**
 * Serializes as a JSON object holding an events array, never as a bare list.
 */
@Serializable
internal data class AnalyticsEventsDto(val events: List<AnalyticsEventDto>)
