/*
 * Builds the Bayeux connect message for an already known client id and connection type; ext and id
 * default to null.
 */
package zendesk.faye.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Whether the null ext and id are written out depends on the Json instance's encodeDefaults and
 * explicitNulls settings.
 */
@Serializable
internal data class ConnectRequest(
    @SerialName("channel")
    override val channel: String,
    @SerialName("clientId")
    val clientId: String,
    @SerialName("connectionType")
    val connectionType: String,
    @SerialName("ext")
    override val ext: JsonElement? = null,
    @SerialName("id")
    override val id: String? = null,
) : BayeuxRequest
