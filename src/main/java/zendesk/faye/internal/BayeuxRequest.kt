package zendesk.faye.internal

import kotlinx.serialization.Serializable
import v8.i_2

/**
 * Sealed, so every request type is declared in this module.
 */
@Serializable
internal sealed interface BayeuxRequest {
    val channel: String
    val id: String?
    val ext: i_2?
}
