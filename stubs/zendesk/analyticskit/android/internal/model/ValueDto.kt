// Stand-in for the Zendesk messaging SDK's wire form of an analytics value.
package zendesk.analyticskit.android.internal.model

import kotlinx.serialization.Serializable

@Serializable
data class ValueDto(
    val operatingSystemVersion: String,
    val channelName: String,
    val multiConvoEnabled: Boolean,
    val canUserCreateMoreConversations: Boolean,
    val canUserSeeConversationList: Boolean,
    val device: String,
    val userType: String,
    val source: String,
    val valueType: String? = null,
    val senderType: String? = null,
    val exitAction: String? = null,
    val launchType: String? = null,
    val size: String? = null,
    val elementChanged: String? = null,
)
