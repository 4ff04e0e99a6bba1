// Stand-in for Firebase Authentication's AuthResult (the Firebase SDK is not served here): the
// outcome of a successful sign-in or link; the app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
