// Stand-in for the Zendesk messaging SDK's contract of the authentication error handler.
package zendesk.conversationkit.android.internal.user

import zendesk.conversationkit.android.internal.Effect

internal interface AuthenticationErrorHandler {
    suspend fun executeWithAuthErrorHandling(block: suspend () -> Effect): Effect

    fun revokeUser(exception: Throwable?): Effect.UserAccessRevoked
}
