package zendesk.android

/**
 * Delegate interface for handling authentication-related events in the Zendesk SDK.
 *
 * Implement this interface to provide a custom authentication mechanism, allowing your application to handle authentication token invalidation events.
 */
public fun interface ZendeskAuthenticationDelegate {
    /**
     * Called when the SDK detects an invalid authentication token.
     *
     * @param throwable The `Throwable` that caused the authentication to fail.
     * @param callback A callback function to be called with a new valid JWT token once the authentication is successful.
     */
    public fun onInvalidAuth(
        throwable: Throwable,
        callback: (String) -> Unit,
    )
}
