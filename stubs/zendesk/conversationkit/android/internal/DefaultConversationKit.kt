// Stand-in for the Zendesk messaging SDK's ConversationKit implementation: listeners go to the event dispatcher.
package zendesk.conversationkit.android.internal

import zendesk.conversationkit.android.ConversationKit
import zendesk.conversationkit.android.ConversationKitEventListener

internal class DefaultConversationKit(
    private val eventDispatcher: ConversationKitEventDispatcher
) : ConversationKit {
    override fun addEventListener(listener: ConversationKitEventListener) = eventDispatcher.addEventListener(listener)
}
