/*
 * Holds one decoded server reply: channel, success flag, client id, subscription and raw data.
 */
package zendesk.faye.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every field has a default, so JSON missing a key still decodes, and an absent successful reads
 * as false.
 */
@Serializable
data class BayeuxResponse(
    @SerialName("channel")
    val channel: String? = null,
    @SerialName("successful")
    val successful: Boolean = false,
    @SerialName("clientId")
    val clientId: String? = null,
    @SerialName("subscription")
    val subscription: String? = null,
    @SerialName("data")
    val data: JsonElement? = null,
)
