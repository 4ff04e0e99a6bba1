// Stand-in for Firebase Authentication's OAuthProvider (the Firebase SDK is not served here): a
// provider such as "apple.com" with the scopes and parameters the app asks for. Its sign-in page
// can't be reached from here, so the sign-in it starts ends in the stand-in account of that
// provider.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAuthProvider {

    private final String providerId;
    private final List<String> scopes;
    private final Map<String, String> customParameters;

    private OAuthProvider(String providerId, List<String> scopes, Map<String, String> customParameters) {
        this.providerId = providerId;
        this.scopes = scopes;
        this.customParameters = customParameters;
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
        private final List<String> scopes = new ArrayList<>();
        private final Map<String, String> customParameters = new HashMap<>();

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes.clear();
            this.scopes.addAll(scopes);
            return this;
        }

        public Builder addCustomParameters(Map<String, String> parameters) {
            customParameters.putAll(parameters);
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId, new ArrayList<>(scopes), new HashMap<>(customParameters));
        }
    }
}
