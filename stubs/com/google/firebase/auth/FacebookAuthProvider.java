// Stand-in for Firebase Authentication's FacebookAuthProvider (the Firebase SDK is not served
// here): builds a credential from the Facebook access token.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", AuthCredential.digest("facebook.com", accessToken), null);
    }
}
