/*
 * Common shape of outgoing Bayeux messages: a channel, an optional id and an optional ext payload.
 */
package zendesk.faye.internal

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal sealed interface BayeuxRequest {
    val channel: String
    val id: String?
    val ext: JsonElement?
}
