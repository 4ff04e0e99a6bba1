/*
 * Defines the batch wrapper sent to the service and maps received DTOs to domain models: an event
 * converts its nested user action, which converts its value, whose type string chooses an
 * AnalyticsValueType variant.
 */
package zendesk.analyticskit.android.internal.model

import kotlinx.serialization.Serializable
import zendesk.analyticskit.android.model.AnalyticsEvent
import zendesk.analyticskit.android.model.AnalyticsValueType
import zendesk.analyticskit.android.model.UserAction
import zendesk.analyticskit.android.model.Value

@Serializable
internal data class AnalyticsEventsDto(val events: List<AnalyticsEventDto>)

/**
 * Any unrecognised type name falls back to DefaultValueType; a null variant field becomes an empty
 * string, so an Article with no senderType yields ArticleValueType(senderType = "").
 */
private fun mapValueData(dto: ValueDto): AnalyticsValueType {
    return when (dto.valueType) {
        "Default" -> AnalyticsValueType.DefaultValueType
        "Article" -> AnalyticsValueType.ArticleValueType(
            senderType = dto.senderType ?: ""
        )
        "ShowMessaging" -> AnalyticsValueType.MessagingScreenValueType(
            exitAction = dto.exitAction ?: ""
        )
        "ConversationExtension" -> AnalyticsValueType.ConversationExtensionValueType(
            launchType = dto.launchType ?: "",
            size = dto.size ?: ""
        )
        "CustomizationAPI" -> AnalyticsValueType.CustomizedAPIValueType(
            elementChanged = dto.elementChanged ?: ""
        )

        else -> AnalyticsValueType.DefaultValueType
    }
}

/**
 * Arguments are positional, so their order must match the AnalyticsEvent constructor's parameter
 * order.
 */
internal fun AnalyticsEventDto.toDomain(): AnalyticsEvent {
    return AnalyticsEvent(
        buid, suid, uuid, version, channel, timestamp, acceptLanguage, userAction.toDomain()
    )
}

private fun UserActionDto.toDomain(): UserAction {
    return UserAction(
        category,
        action,
        label,
        value.toDomain()
    )
}

/**
 * Most fields copy straight across; only valueType is derived, by passing this whole DTO to
 * mapValueData.
 */
private fun ValueDto.toDomain(): Value {
    return Value(
        operatingSystemVersion = operatingSystemVersion,
        channelName = channelName,
        multiConvoEnabled = multiConvoEnabled,
        canUserCreateMoreConversations = canUserCreateMoreConversations,
        canUserSeeConversationList = canUserSeeConversationList,
        device = device,
        userType = userType,
        source = source,
        valueType = mapValueData(this)
    )
}
