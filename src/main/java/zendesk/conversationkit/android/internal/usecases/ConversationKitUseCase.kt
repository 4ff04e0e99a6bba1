package zendesk.conversationkit.android.internal.usecases

import zendesk.conversationkit.android.internal.Action

/**
 * Encapsulates the usage of a functionality offered by ConversationKit.
 */
internal fun interface ConversationKitUseCase<T : Action, out R> {
    /**
     * Runs this use case for a single action and returns its result.
     */
    suspend fun execute(action: T): R
}
