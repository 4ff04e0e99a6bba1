/*
 * Sends the device locale to the repository inside the AuthenticationErrorHandler wrapper.
 * Effect.None is produced on the success path and also on the failure path, so callers get no
 * result back and failures are only logged.
 */
package zendesk.conversationkit.android.internal.usecases

import java.util.concurrent.CancellationException
import zendesk.conversationkit.android.internal.Action
import zendesk.conversationkit.android.internal.Effect
import zendesk.conversationkit.android.internal.user.AuthenticationErrorHandler
import zendesk.conversationkit.android.internal.user.data.UserActionProcessorRepository
import zendesk.logger.Logger

internal class UpdateAppUserLocaleUseCase(
    private val userActionProcessorRepository: UserActionProcessorRepository,
    private val authenticationErrorHandler: AuthenticationErrorHandler,
) : ConversationKitUseCase<Action.UpdateAppUserLocale, Effect> {

    override suspend fun execute(action: Action.UpdateAppUserLocale): Effect {
        return try {
            authenticationErrorHandler.executeWithAuthErrorHandling {
                userActionProcessorRepository.updateAppUserLocale(action.deviceLocale)
                Effect.None
            }
        } catch (throwable: Exception) {
            // Cancellation is rethrown so the calling coroutine still stops; every other exception
            // is logged and swallowed.
            if (throwable is CancellationException) throw throwable
            Logger.e(LOG_TAG, "Failed to update app user locale.", throwable)
            Effect.None
        }
    }

    private companion object Constants {
        const val LOG_TAG = "UpdateAppUserLocaleUseCase"
    }
}
