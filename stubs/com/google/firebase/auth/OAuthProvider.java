// Stand-in for Firebase Authentication's OAuthProvider (the Firebase SDK is not served here): a
// provider such as "apple.com". Its sign-in page can't be reached from here, so the scopes and
// parameters the app asks for are not kept, and the sign-in it starts ends in the stand-in account
// of that provider.
package com.google.firebase.auth;

import java.util.List;
import java.util.Map;

public class OAuthProvider {

    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    /** The credential the provider's sign-in page would hand back, here one per provider. */
    AuthCredential credential() {
        return new AuthCredential(providerId, AuthCredential.digest(providerId, providerId), null);
    }

    public static class Builder {

        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            return this;
        }

        public Builder addCustomParameters(Map<String, String> parameters) {
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
