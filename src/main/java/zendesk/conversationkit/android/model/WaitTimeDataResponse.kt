/*
 * Models a response whose "data" JSON field holds the wait-time payload.
 */
package zendesk.conversationkit.android.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Deserializing fails if "data" is absent, since it has no default.
 */
@Serializable
data class WaitTimeDataResponse(
    @SerialName("data") val waitTimeData: WaitTimeData
)
