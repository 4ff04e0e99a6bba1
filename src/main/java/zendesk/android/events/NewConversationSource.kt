package zendesk.android.events

/**
 * Defines the source from which a new conversation was initiated.
 */
public enum class NewConversationSource {

    /** The new conversation was initiated from the conversation list screen. */
    CONVERSATION_LIST,
}
