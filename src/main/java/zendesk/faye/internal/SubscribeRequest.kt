/*
 * Models a Bayeux subscribe message as a serializable request that names a subscription for a
 * client, with JSON keys pinned by SerialName.
 */
package zendesk.faye.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Unlike PublishRequest, clientId and subscription are required; only ext and id default to null.
 */
@Serializable
internal data class SubscribeRequest(
    @SerialName("channel")
    override val channel: String,
    @SerialName("clientId")
    val clientId: String,
    @SerialName("subscription")
    val subscription: String,
    @SerialName("ext")
    override val ext: JsonElement? = null,
    @SerialName("id")
    override val id: String? = null,
) : BayeuxRequest
