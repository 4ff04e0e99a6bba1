/*
 * Stores a new push token locally and then sends it to the server, reporting progress through
 * events. The token is saved and PushTokenPrepared is dispatched before the authenticated update
 * runs, so those two steps have already happened when the server call fails. On both success and
 * failure, PushTokenUpdateResult is dispatched with the token and the same result is returned
 * inside a MigrationEffect.
 */
package zendesk.conversationkit.android.internal.usecases

import java.util.concurrent.CancellationException
import zendesk.conversationkit.android.ConversationKitEvent
import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.internal.Action
import zendesk.conversationkit.android.internal.ConversationKitEventDispatcher
import zendesk.conversationkit.android.internal.Effect
import zendesk.conversationkit.android.internal.user.AuthenticationErrorHandler
import zendesk.conversationkit.android.internal.user.data.UserActionProcessorRepository
import zendesk.logger.Logger

internal class UpdatePushTokenUseCase(
    private val userActionProcessorRepository: UserActionProcessorRepository,
    private val authenticationErrorHandler: AuthenticationErrorHandler,
    private val eventDispatcher: ConversationKitEventDispatcher,
) : ConversationKitUseCase<Action.UpdatePushToken, Effect> {

    override suspend fun execute(action: Action.UpdatePushToken): Effect {
        // Read outside the try so the catch block can report the same token in its failure event.
        val pushToken = action.pushToken
        return try {
            // The local store and PushTokenPrepared sit outside the auth-error wrapper; a failure
            // here skips the server update and goes straight to the catch.
            userActionProcessorRepository.setPushToken(pushToken)
            eventDispatcher.dispatchEvent(ConversationKitEvent.PushTokenPrepared(pushToken))
            authenticationErrorHandler.executeWithAuthErrorHandling {
                userActionProcessorRepository.updatePushToken(pushToken)
                val result = ConversationKitResult.Success(Unit)
                eventDispatcher.dispatchEvent(ConversationKitEvent.PushTokenUpdateResult(result, pushToken))
                Effect.MigrationEffect(result)
            }
        } catch (throwable: Exception) {
            // Rethrown so cancellation ends the coroutine without dispatching a failure event.
            if (throwable is CancellationException) throw throwable
            Logger.e(LOG_TAG, "Failed to update push token.", throwable)
            val result = ConversationKitResult.Failure(throwable)
            eventDispatcher.dispatchEvent(ConversationKitEvent.PushTokenUpdateResult(result, pushToken))
            Effect.MigrationEffect(result)
        }
    }

    private companion object Constants {
        const val LOG_TAG = "UpdatePushTokenUseCase"
    }
}
