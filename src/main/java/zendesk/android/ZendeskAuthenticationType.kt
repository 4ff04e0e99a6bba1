package zendesk.android

/**
 * Enum representing the type of authentication being used.
 */
public enum class ZendeskAuthenticationType {
    /**
     * When host app uses [Zendesk.setSessionToken] for mobile sdk authentication.
     */
    SessionToken,

    /**
     * When host app uses [Zendesk.setSessionToken] for mobile sdk authentication and
     * also set a [ZendeskAuthenticationDelegate] to with [Zendesk.setZendeskAuthenticationDelegate]
     * to be able to [ZendeskAuthenticationDelegate.onInvalidAuth] callback in case of any managed
     * authentication token invalidation exception
     */
    Jwt,

    /**
     * When mobile sdk is not authenticated
     */
    Unauthenticated,
}
