package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of a "new conversation button clicked" event.
 *
 * @property newConversationSource The source from which the new conversation was initiated.
 */
public data class NewConversationButtonClickedDetails @InternalZendeskApi constructor(
    val newConversationSource: NewConversationSource
)
