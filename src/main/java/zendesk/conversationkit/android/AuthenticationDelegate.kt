package zendesk.conversationkit.android

/**
 * Interface to implement to ensure that an authentication payload is kept up to date.
 */
public fun interface AuthenticationDelegate {

    /**
     * Validation error callback.
     * A new JSON Web Token (JWT) must be requested from the authority server (server providing
     * authentication) and then issued to this callback.
     * */
    public fun onInvalidAuth(throwable: Throwable, callback: (String) -> Unit)
}
