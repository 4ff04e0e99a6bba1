package zendesk.conversationkit.android.internal.user

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import retrofit2.HttpException
import zendesk.conversationkit.android.AuthenticationDelegate
import zendesk.conversationkit.android.ConversationKit
import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.getOrThrow
import zendesk.conversationkit.android.internal.Effect
import zendesk.conversationkit.android.internal.exception.JwtIsExpiredException
import zendesk.conversationkit.android.internal.extension.isJwtExpired
import zendesk.conversationkit.android.internal.faye.SunCoFayeClient
import zendesk.conversationkit.android.internal.user.data.UserActionProcessorRepository
import zendesk.conversationkit.android.model.RestRetryPolicy
import zendesk.logger.Logger

internal class DefaultAuthenticationErrorHandler(
    private val userActionProcessorRepository: UserActionProcessorRepository,
    private val sunCoFayeClient: SunCoFayeClient,
    private val jwtDecoder: Jwt.Decoder = Jwt.Decoder(),
    private val restRetryPolicy: RestRetryPolicy
) : AuthenticationErrorHandler {

    companion object {
        private const val LOG_TAG = "AuthenticationErrorHandler"
    }

    private val mutex = Mutex()

    /**
     * Shared by every caller of this handler and reset only after a block succeeds, so the cap
     * covers consecutive requests to the delegate and failed runs of a block across calls.
     */
    internal var retries = 0
    private var isSuccessful = false

    private fun isJwtExpired(jwt: String?): Boolean {
        // Throws if the token cannot be decoded; a missing token counts as not expired.
        val token = jwt?.let { jwtDecoder.decode(it).getOrThrow() }

        return token?.let { it.isJwtExpired() } ?: false
    }

    // Suspension function wrapping the callback-based interface method.
    // This uses a suspendCancellableCoroutine to bridge the callback API with Kotlin coroutines.
    private suspend fun onInvalidAuthSuspend(
        delegate: AuthenticationDelegate,
        error: Throwable
    ): String = suspendCancellableCoroutine { continuation ->
        // Call the callback-based interface method, resuming the coroutine once the JWT is provided.
        delegate.onInvalidAuth(error) { jwt: String ->
            continuation.resume(jwt)
        }
    }

    private suspend fun reAuthenticateUser(httpException: HttpException): Effect {
        // The flag is set on the first 403, so a 403 arriving once re-authentication has started
        // revokes the user instead.
        return if (userActionProcessorRepository.shouldReAuthenticateUser()) {
            revokeUser(httpException)
        } else {
            userActionProcessorRepository.updateReAuthenticateUser(true)

            // Disconnect the websocket
            sunCoFayeClient.disconnect()

            // Without a stored token there is nothing to re-authenticate with, so the user is
            // revoked.
            val jwtToken = userActionProcessorRepository.getUser().jwt

            if (jwtToken != null) {
                Effect.ReAuthenticateUser(jwtToken)
            } else {
                revokeUser(httpException)
            }
        }
    }

    /*
     * Sends a request to a delegate to fetch a new jwt. As we might have multiple requests
     * that need jwt renewal, the implementation requires to serialize requests to the delegate.
     * This is done using a coroutine mutex. The actual request is wrapped in withLock which
     * ensures the coroutine only runs if the mutex is available.
     */
    private suspend fun retrieveJWT(delegate: AuthenticationDelegate, error: Exception) {
        var userAccount = userActionProcessorRepository.getUser()
        var isJwtExpired = isJwtExpired(userAccount.jwt)
        // Stops as soon as the stored token is no longer expired or the shared retry cap is
        // reached.
        while (isJwtExpired && retries < restRetryPolicy.maxRetries) {

            // When another coroutine is already asking the delegate, wait for it to finish and
            // then re-read the stored token, rather than sending a second request.
            if (mutex.isLocked) {
                mutex.withLock {
                    // Do nothing, just wait for the mutex to be unlocked
                }
            } else {
                mutex.withLock {
                    try {
                        // The wait for the delegate is bounded by the policy's regular interval.
                        val jwt = withTimeout(
                            restRetryPolicy.timeUnit.toMillis(restRetryPolicy.regular)
                        ) {
                            onInvalidAuthSuspend(delegate, error)
                        }
                        userActionProcessorRepository.updateUserJwt(jwt)
                        Logger.d(LOG_TAG, "Completed JWT fetch from Delegate. Retry: ${retries + 1}")
                    } catch (exception: Exception) {
                        // We want to preserve cancellation signals from coroutines. A delegate
                        // that does not answer in time is a failed fetch, not a cancellation.
                        if (exception is CancellationException &&
                            exception !is TimeoutCancellationException
                        ) {
                            throw exception
                        }
                        Logger.e(LOG_TAG, "Failed to fetch JWT from delegate.")
                    }
                    // Every request to the delegate counts toward the cap, whether or not it
                    // brought a token that could be stored.
                    retries++
                }
            }

            userAccount = userActionProcessorRepository.getUser()
            isJwtExpired = isJwtExpired(userAccount.jwt)
        }
    }

    private suspend fun retryInvalidAuthentication(
        error: Exception,
        block: suspend () -> Effect
    ): Effect {
        var blockResult: Effect = Effect.None

        val authenticationDelegate = ConversationKit.getAuthenticationDelegate()

        // Without a delegate no new token can be obtained, so access is revoked.
        if (authenticationDelegate == null) {
            return revokeUser(error)
        }

        // Each pass refreshes the token if it is expired and then runs the block again.
        while (retries < restRetryPolicy.maxRetries && !isSuccessful) {
            retrieveJWT(authenticationDelegate, error)
            try {
                blockResult = block()
                isSuccessful = true
                retries = 0 // All is good, reset counter
            } catch (rethrowException: Exception) {
                // We want to preserve cancellation signals from coroutines.
                if (rethrowException is CancellationException) {
                    throw rethrowException
                }
                // Each failed run counts toward the cap too, so a block that keeps failing with a
                // token that is not expired still ends. Below the cap, the failure is swallowed and
                // the loop runs again, asking for another token if the stored one has expired.
                retries++
                if (retries >= restRetryPolicy.maxRetries) {
                    Logger.e(LOG_TAG, "Failed to fetch JWT from delegate.")
                    throw rethrowException // Will bubble up from here
                }
            }
        }

        // Reached when the cap was hit before the block succeeded.
        if (!isSuccessful) {
            blockResult = revokeUser(error)
        }

        return blockResult
    }

    /**
     * Decodes the jwt of the user. Errors if it fails parsing.
     * Checks if the token is expired.
     * If so, calls external logic (found next) to handle retrieving a new JWT!
     * If JWT is valid and the call results in a 401 response, tries to fetch a new JWT
     * using the [AuthenticationDelegate]. A 403 response re-authenticates the user.
     */
    override suspend fun executeWithAuthErrorHandling(block: suspend () -> Effect): Effect {
        return try {
            var userAccount = userActionProcessorRepository.getUser()
            var isJwtExpired = isJwtExpired(userAccount.jwt)
            // The body always returns, so this acts as a single check.
            while (isJwtExpired && retries < restRetryPolicy.maxRetries) {
                isSuccessful = false
                return retryInvalidAuthentication(JwtIsExpiredException(), block)
            }
            block()
        } catch (httpException: HttpException) {
            // Handle HTTP errors with 401 and with 403 codes
            when (httpException.code()) {
                401 -> {
                    // An unauthorized response asks the delegate for a new token and retries the
                    // block. The flag may still be set by an earlier call that succeeded.
                    isSuccessful = false
                    retryInvalidAuthentication(httpException, block)
                }
                403 -> {
                    // A forbidden response goes through re-authentication, or revokes the user on
                    // a repeat.
                    reAuthenticateUser(httpException)
                }
                else -> throw httpException
            }
        }
    }

    override fun revokeUser(exception: Throwable?): Effect.UserAccessRevoked {
        sunCoFayeClient.disconnect()
        // A null exception reports revocation as a success.
        return if (exception != null) {
            Effect.UserAccessRevoked(ConversationKitResult.Failure(exception))
        } else {
            Effect.UserAccessRevoked(ConversationKitResult.Success(Unit))
        }
    }
}
