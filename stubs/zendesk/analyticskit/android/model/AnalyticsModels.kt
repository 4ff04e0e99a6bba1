// Stand-ins for the Zendesk messaging SDK's analytics models and settings.
package zendesk.analyticskit.android.model

data class AnalyticsEvent(
    val buid: String,
    val suid: String,
    val uuid: String,
    val version: String,
    val channel: String,
    val timestamp: String,
    val acceptLanguage: String,
    val userAction: UserAction,
)

data class UserAction(val category: String, val action: String, val label: String, val value: Value)

data class Value(
    val operatingSystemVersion: String,
    val channelName: String,
    val multiConvoEnabled: Boolean,
    val canUserCreateMoreConversations: Boolean,
    val canUserSeeConversationList: Boolean,
    val device: String,
    val userType: String,
    val source: String,
    val valueType: AnalyticsValueType,
)

sealed class AnalyticsValueType {
    object DefaultValueType : AnalyticsValueType()
    data class ArticleValueType(val senderType: String) : AnalyticsValueType()
    data class MessagingScreenValueType(val exitAction: String) : AnalyticsValueType()
    data class ConversationExtensionValueType(val launchType: String, val size: String) : AnalyticsValueType()
    data class CustomizedAPIValueType(val elementChanged: String) : AnalyticsValueType()
}

/** Where events go ([baseUrl], as [client]) and how many are sent together. */
data class AnalyticsSettings(val baseUrl: String, val client: String, val batchSize: Int = 10)
