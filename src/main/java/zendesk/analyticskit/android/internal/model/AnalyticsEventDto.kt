/*
 * Serializable wire form of one event; only acceptLanguage is renamed in JSON, to accept_language,
 * the rest keep their property names.
 */
package zendesk.analyticskit.android.internal.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AnalyticsEventDto(
    val buid: String,
    val suid: String,
    val uuid: String,
    val version: String,
    val channel: String,
    val timestamp: String,
    @SerialName("accept_language") val acceptLanguage: String,
    val userAction: UserActionDto,
)
