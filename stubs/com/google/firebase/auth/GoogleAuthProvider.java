// Stand-in for Firebase Authentication's GoogleAuthProvider (the Firebase SDK is not served here):
// builds a credential from the Google ID token, or the access token when there is none.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", AuthCredential.digest("google.com", idToken != null ? idToken : accessToken), null);
    }
}
