/*
 * Holds one user action as four required fields for kotlinx serialization.
 */
package zendesk.analyticskit.android.internal.model

import kotlinx.serialization.Serializable

@Serializable
data class UserActionDto(
    val category: String,
    val action: String,
    val label: String,
    val value: ValueDto
)
