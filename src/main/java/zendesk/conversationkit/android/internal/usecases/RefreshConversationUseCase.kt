/*
 * Refreshes one conversation through the repository and reports the outcome as a MigrationEffect
 * wrapping a ConversationKitResult. The server type of the stored conversation is read first, then
 * the conversation is refreshed, and the two types are compared to detect a handover from bot to
 * agent. On such a handover a UserServedByAgent event is dispatched ahead of ConversationUpdated,
 * in a single dispatchEvents call. The work runs inside the AuthenticationErrorHandler wrapper,
 * and any exception other than cancellation is logged and returned as a Failure effect.
 */
package zendesk.conversationkit.android.internal.usecases

import java.util.concurrent.CancellationException
import zendesk.conversationkit.android.ConversationKitEvent
import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.internal.Action
import zendesk.conversationkit.android.internal.ConversationKitEventDispatcher
import zendesk.conversationkit.android.internal.Effect
import zendesk.conversationkit.android.internal.extension.ServerType
import zendesk.conversationkit.android.internal.extension.serverType
import zendesk.conversationkit.android.internal.user.AuthenticationErrorHandler
import zendesk.conversationkit.android.internal.user.data.UserActionProcessorRepository
import zendesk.logger.Logger

internal class RefreshConversationUseCase(
    private val userActionProcessorRepository: UserActionProcessorRepository,
    private val authenticationErrorHandler: AuthenticationErrorHandler,
    private val eventDispatcher: ConversationKitEventDispatcher,
) : ConversationKitUseCase<Action.RefreshConversation, Effect> {

    override suspend fun execute(action: Action.RefreshConversation): Effect {
        return try {
            authenticationErrorHandler.executeWithAuthErrorHandling {
                val conversationId = action.conversationId
                // Captured before refreshConversation is called, so it describes the conversation
                // as it was stored before this refresh.
                val previousServerType =
                    userActionProcessorRepository.getPersistedConversation(conversationId).serverType()
                val conversation = userActionProcessorRepository.refreshConversation(conversationId)
                val currentServerType = conversation.serverType()
                val wasServedByAgent = wasServedByAgent(previousServerType, currentServerType)
                // The last message not authored by conversation.myself; it is null when there are
                // no messages or all are the user's own, and then no served-by-agent event is
                // sent.
                val messageShown = conversation.messages.lastOrNull { !it.isAuthoredBy(conversation.myself) }

                val events = mutableListOf<ConversationKitEvent>()

                // Example: stored BOT, refreshed AGENT and a reply present dispatches
                // [UserServedByAgent, ConversationUpdated]; AGENT to AGENT dispatches only
                // ConversationUpdated.
                if (wasServedByAgent && messageShown != null) {
                    events.add(
                        ConversationKitEvent.UserServedByAgent(
                            messageShown,
                            conversation.id,
                        ),
                    )
                }

                events.add(ConversationKitEvent.ConversationUpdated(conversation))

                eventDispatcher.dispatchEvents(events)
                Effect.MigrationEffect(ConversationKitResult.Success(conversation))
            }
        } catch (throwable: Exception) {
            // Rethrown so coroutine cancellation propagates instead of becoming a Failure result.
            if (throwable is CancellationException) throw throwable
            Logger.e(LOG_TAG, "Failed to refresh conversation.", throwable)
            Effect.MigrationEffect(ConversationKitResult.Failure(throwable))
        }
    }

    private fun wasServedByAgent(
        previousServerType: ServerType,
        currentServerType: ServerType,
    ): Boolean {
        // Only the BOT to AGENT transition counts; unchanged types or AGENT to BOT return false.
        return previousServerType == ServerType.BOT && currentServerType == ServerType.AGENT
    }

    companion object {
        private const val LOG_TAG = "RefreshConversationUseCase"
    }
}
