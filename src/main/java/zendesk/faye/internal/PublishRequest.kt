/*
 * Models a Bayeux publish message as a serializable request that sends an arbitrary JSON payload
 * to a channel, with JSON keys pinned by SerialName.
 */
package zendesk.faye.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only channel is required; clientId, data, ext and id default to null.
 */
@Serializable
internal data class PublishRequest(
    @SerialName("channel")
    override val channel: String,
    @SerialName("clientId")
    val clientId: String? = null,
    @SerialName("data")
    val data: JsonElement? = null,
    @SerialName("ext")
    override val ext: JsonElement? = null,
    @SerialName("id")
    override val id: String? = null,
) : BayeuxRequest
