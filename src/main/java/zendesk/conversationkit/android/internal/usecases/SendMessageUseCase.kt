/*
 * Sends a user's message. It first stores the message as pending and announces the changed
 * conversation. If the metadata manager asks for it, it starts a metadata update in the
 * background. It then sends the pending copy inside the authentication error handler and
 * dispatches message and conversation updates. Three known failures (blank content, missing
 * conversation, message already present) are logged and return Effect.None. Any other error,
 * except cancellation, dispatches SendMessageFailed plus whatever persisted state exists, and
 * returns a Failure result.
 */
package zendesk.conversationkit.android.internal.usecases

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import zendesk.conversationkit.android.ConversationKitEvent.ConversationUpdated
import zendesk.conversationkit.android.ConversationKitEvent.MessageUpdated
import zendesk.conversationkit.android.ConversationKitEvent.SendMessageFailed
import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.internal.Action
import zendesk.conversationkit.android.internal.ConversationKitEventDispatcher
import zendesk.conversationkit.android.internal.Effect
import zendesk.conversationkit.android.internal.exception.ConversationNotFoundException
import zendesk.conversationkit.android.internal.exception.MessageAlreadyInConversationException
import zendesk.conversationkit.android.internal.exception.MessageContentIsBlankException
import zendesk.conversationkit.android.internal.metadata.MetadataManager
import zendesk.conversationkit.android.internal.user.AuthenticationErrorHandler
import zendesk.conversationkit.android.internal.user.data.UserActionProcessorRepository
import zendesk.conversationkit.android.model.Message
import zendesk.logger.Logger

internal class SendMessageUseCase(
    private val userActionProcessorRepository: UserActionProcessorRepository,
    private val metadataManager: MetadataManager,
    private val eventDispatcher: ConversationKitEventDispatcher,
    private val authenticationErrorHandler: AuthenticationErrorHandler,
    private val coroutineScope: CoroutineScope,
) : ConversationKitUseCase<Action.SendMessage, Effect> {

    /**
     * Stores the message before the network send so listeners see it at once. The returned pending
     * copy, not the action's message, is what gets sent. If the conversation cannot be reloaded
     * afterwards, ConversationNotFoundException is thrown, and execute turns it into Effect.None.
     */
    private suspend fun createPendingMessage(
        conversationId: String,
        message: Message,
    ): Message {
        val pendingMessage = userActionProcessorRepository.createPendingMessage(
            conversationId,
            message
        )
        val pendingConversation = userActionProcessorRepository.getPersistedConversation(conversationId)
            ?: throw ConversationNotFoundException()
        eventDispatcher.dispatchEvent(ConversationUpdated(pendingConversation))
        return pendingMessage
    }

    /**
     * Takes metadata from the persisted conversation rather than the action. A missing
     * conversation throws here, so the send never starts.
     */
    private suspend fun processUpdateConversationMetadata(
        conversationId: String,
    ) {
        val conversation = userActionProcessorRepository
            .getPersistedConversation(conversationId)
            ?: throw ConversationNotFoundException()
        val metadata = conversation.metadata
        if (metadataManager.shouldUpdateMetadata(metadata)) {
            // The metadata update runs in the background and does not block sending the message
            coroutineScope.launch {
                // Errors thrown inside the launched coroutine cannot reach execute's catch blocks,
                // so they are handled here. Cancellation is rethrown so that cancelling the scope
                // still stops the job; other errors are only logged and never affect the send
                // result.
                try {
                    authenticationErrorHandler.executeWithAuthErrorHandling {
                        userActionProcessorRepository.updateConversationMetadata(conversationId, metadata)
                        Effect.None
                    }
                } catch (exception: Exception) {
                    if (exception is CancellationException) {
                        throw exception
                    }
                    Logger.e(LOG_TAG, "Failed updating Conversation with id = $conversationId", exception)
                }
            }
        }
    }

    /**
     * Returns a MigrationEffect holding Success with the sent message, or Failure with the
     * exception. The three logged known failures return Effect.None instead.
     */
    override suspend fun execute(action: Action.SendMessage): Effect {

        try {
            val pendingMessage = createPendingMessage(action.conversationId, action.message)
            processUpdateConversationMetadata(action.conversationId)

            // The block's Effect becomes execute's return value, so the send and the reload both
            // run under the authentication error handling.
            return authenticationErrorHandler.executeWithAuthErrorHandling {
                val sentMessage = userActionProcessorRepository.sendMessage(pendingMessage, action.conversationId)
                val updatedConversation = userActionProcessorRepository.getPersistedConversation(action.conversationId)
                    ?: throw ConversationNotFoundException()

                // The message event is dispatched before the conversation event, so listeners get
                // the single-message change first.
                eventDispatcher.dispatchEvent(MessageUpdated(sentMessage, action.conversationId))
                eventDispatcher.dispatchEvent(ConversationUpdated(updatedConversation))

                Effect.MigrationEffect(ConversationKitResult.Success(sentMessage))
            }
        } catch (exception: MessageContentIsBlankException) {
            Logger.e(LOG_TAG, "Message content is blank.", exception)
            return Effect.None
        } catch (exception: ConversationNotFoundException) {
            Logger.e(LOG_TAG, "Unable to find conversation.", exception)
            return Effect.None
        } catch (exception: MessageAlreadyInConversationException) {
            Logger.e(LOG_TAG, "Message already in conversation.", exception)
            return Effect.None
        } catch (exception: Exception) {
            // Rethrowing cancellation keeps a cancelled send from being reported to listeners as a
            // failed message.
            if(exception is CancellationException) { throw exception }
            Logger.e(LOG_TAG, "Failed to send message.", exception)
            // Reloads the conversation to find the stored copy of the message by its id. Either
            // lookup may be null, and the matching event is then skipped, while SendMessageFailed
            // is always dispatched.
            val updatedConversation = userActionProcessorRepository.getPersistedConversation(action.conversationId)
            val failedMessage = updatedConversation?.messages?.firstOrNull { it.id == action.message.id }
            eventDispatcher.dispatchEvent(SendMessageFailed(exception))
            if (failedMessage != null) {
                eventDispatcher.dispatchEvent(MessageUpdated(failedMessage, action.conversationId))
            }
            if (updatedConversation != null) {
                eventDispatcher.dispatchEvent(ConversationUpdated(updatedConversation))
            }

            return Effect.MigrationEffect(ConversationKitResult.Failure(exception))
        }
    }

    companion object {
        private const val LOG_TAG = "SendMessageUseCase"
    }
}
