// Stand-ins for the Zendesk messaging SDK's messaging-screen types that the messaging DI modules name.
package zendesk.messaging.android.internal

import zendesk.android.messaging.model.MessagingSettings
import zendesk.conversationkit.android.ConversationKit

internal interface MessagingEntryPointHandler

/** Entry point with the end-conversation feature. */
internal class DefaultMessagingEntryPointHandler(
    conversationKit: ConversationKit,
    messagingSettings: MessagingSettings,
) : MessagingEntryPointHandler

/** Entry point without the end-conversation feature. */
internal class LegacyMessagingEntryPointHandler(
    conversationKit: ConversationKit,
    messagingSettings: MessagingSettings,
) : MessagingEntryPointHandler
